/*
 * Enables itself only when the repository's state is known and a .git/index.lock file exists below
 * its directory. Running re-reads the state, asks for confirmation, and then deletes the file,
 * showing an error dialog if the deletion throws an IOException.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the index lock file that a crashed git command left in the repository selected in the Log, after the user
 * confirmed that no git command is running.
 */
final class LockFileAction extends SelectAction<Repo> {
    @NotNull
    private final ServiceContext services;

    LockFileAction(@NotNull Repo repo, @NotNull ServiceContext services, @NotNull ChangeNotifier notifier, @NotNull OperationRunner operations, @NotNull GitSettings gitSettings) {
        super(repo);
        this.services = services;
        setTitle("Remove Index Lock");
        // Runs after the title is set, so the enabled state matches whether the lock file exists
        // when the action is built.
        updateState();
    }

    @NotNull
    private static Path lockFile(@NotNull RepoState state) {
        return state.getDirectory().resolve(".git").resolve("index.lock");
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        RepoState state = repo.getState(true);
        return state != null && Files.exists(lockFile(state));
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        // The state is read again here rather than reused from isEnabledFor; Check.notNull covers
        // it disappearing in between.
        Path lock = lockFile(Check.notNull(repo.getState(true)));
        if (!MessageDialogs.confirm("removeIndexLock", getTitle(), "Remove the index lock?", "Remove " + lock + " only where no git command is running in the repository.",
            "Remove", false, this.services.getDialogOwner())) {
            return;
        }
        try {
            // If the file vanished after confirmation, nothing is reported.
            Files.deleteIfExists(lock);
        } catch (IOException e) {
            // getMessage can return null, which String.valueOf turns into text for the dialog.
            MessageDialogs.showError(getTitle(), "Failed to remove the index lock", String.valueOf(e.getMessage()), this.services.getDialogOwner());
        }
    }
}
