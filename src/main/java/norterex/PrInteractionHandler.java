package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the pull requests of a repository's branches.
 */
interface PrInteractionHandler {
    /**
     * Shows the pull request of the branch, where it has one.
     */
    void openPullRequest(@NotNull RefName branch);
}
