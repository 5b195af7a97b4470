package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository selected in the Log in a tab of its own.
 */
final class TabOpenCommand extends RepoStateAction {
    @NotNull
    private final RepositoryTab tab;

    TabOpenCommand(@NotNull RepositoryTab tab, @NotNull Repo repo, @NotNull PreferenceStore dialogSettings) {
        super(repo);
        this.tab = tab;
        setTitle("Open in New Tab");
        updateState();
    }

    @Override
    protected void runOn(@NotNull RepoState state) {
        this.tab.openInTab(state);
    }
}
