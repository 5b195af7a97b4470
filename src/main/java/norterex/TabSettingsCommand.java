/*
 * A menu action that resizes the tab's shell to the default size held in the window settings. Only
 * the size is changed, not the position.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the window of the tab back its default size.
 */
final class TabSettingsCommand extends CheckableAction {
    @NotNull
    private final RepositoryTab tab;
    @NotNull
    private final WindowSettings settings;

    TabSettingsCommand(@NotNull RepositoryTab tab, @NotNull Repo repo, @NotNull WindowSettings settings) {
        super("Reset Window Size");
        this.tab = tab;
        this.settings = settings;
    }

    @Override
    protected void execute() {
        Shell shell = this.tab.getControl().getShell();
        // The shell can be gone by the time the action runs; setting the size of a disposed shell
        // would throw.
        if (!shell.isDisposed()) {
            shell.setSize(this.settings.getDefaults());
        }
    }
}
