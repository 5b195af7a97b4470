package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Browses the repository of a Log window; in full mode the window offers all of its actions.
 */
interface BrowseController extends IncludeIgnoredModel, BrowseTarget {
    boolean isFullMode();

    /**
     * Selects the commit with the hash in the Log.
     */
    void showCommit(@NotNull String hash);
}
