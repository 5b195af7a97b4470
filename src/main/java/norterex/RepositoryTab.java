package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The tab of a repository window, with the tab actions registered for it.
 */
interface RepositoryTab extends LogTabHost {
    /**
     * The group of the repositories the tab shows.
     */
    @NotNull
    RepositoryGroup getRepositoryGroup();

    /**
     * Opens the repository in a tab of its own.
     */
    void openInTab(@NotNull RepoState state);
}
