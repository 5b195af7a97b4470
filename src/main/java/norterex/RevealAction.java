/*
 * An action that applies while at least one repository is selected. It then hands the root
 * directory of each selected repository, in selection order, to the path revealer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the roots of the selected repositories in the window's list.
 */
final class RevealAction extends ContextAction {
    @NotNull
    private final PathRevealer revealer;

    RevealAction(@NotNull FileSystemAccess fileSystem, @NotNull PathRevealer revealer, @NotNull ServiceContext mainContext) {
        super(mainContext);
        this.revealer = revealer;
        setTitle("Reveal");
    }

    @Override
    protected boolean isApplicable(@NotNull ActionContext context) {
        // An empty repository selection disables the action even when other items are selected.
        return !context.getSelectedRepositories().isEmpty();
    }

    @Override
    protected void perform(@NotNull ActionContext context) {
        for (RepositoryEntry repository : context.getSelectedRepositories()) {
            revealer.reveal(repository.getRootDirectory());
        }
    }
}
