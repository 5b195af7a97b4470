/*
 * Lets the user pick a stash, reads the files it changes against its first parent and reports them
 * in an information dialog. It then opens the stashes' view when that action is enabled.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the stashes of the repository for the user to pick one, shows the files it changes, then the stashes' view.
 */
final class StashListAction extends RepositoryJobAction {
    @NotNull
    private final StashViewAction viewAction;

    StashListAction(@NotNull StashViewAction viewAction, @NotNull StashesSource stashes, @NotNull ServiceContext mainContext, @NotNull ActionContext applyContext) {
        super(applyContext, mainContext);
        this.viewAction = viewAction;
        setTitle("Stashes");
    }

    @Override
    protected void perform(@NotNull ActionContext context) {
        final RepoState repository = Check.notNull(context.getRepository());
        final String stash = chooseStash(context, repository, "sgStashList", "Which stash should be shown?");
        if (stash == null) {
            return;
        }
        // Compares the stash's first parent, the commit it was made on, with the stash itself.
        final List<String> files = read(repository, git -> git.listChangedFiles(() -> stash + "^1", () -> stash));
        // A null list means the read failed, so no dialog is shown.
        if (files == null) {
            return;
        }
        MessageDialogs.showInformation("sgStashFiles", getTitle(), stash + " changes " + files.size() + " file(s)", String.join("\n", files), false, services.getWindow());
        // The view opens only after the information dialog returns, and only if the view action is
        // enabled for this context.
        if (viewAction.isEnabled(context)) {
            viewAction.perform(context);
        }
    }
}
