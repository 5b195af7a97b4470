package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the commit dialog of a Log window.
 */
interface CommitDialogHelper {
    /**
     * Opens the dialog to commit the staged changes of the repository, or with 'amend' to amend its HEAD commit, with
     * the message proposed.
     */
    void openCommitDialog(@NotNull RepoState state, boolean amend, @NotNull String message);
}
