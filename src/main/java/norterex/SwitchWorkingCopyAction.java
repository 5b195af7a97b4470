/*
 * Cycles the view to the next working tree of the repository. It reads the working-tree listing
 * through a RepoJob and keeps the paths of lines that start with "worktree ". It then switches to
 * the entry after the current directory, wrapping from the last entry to the first.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the next working copy of the repository selected in the Log, in the order git lists its working trees.
 */
final class SwitchWorkingCopyAction extends RepoStateAction {
    private static final String WORKTREE_PREFIX = "worktree ";

    @NotNull
    private final WorkingCopyHelper helper;
    @NotNull
    private final ServiceContext services;

    SwitchWorkingCopyAction(@NotNull WorkingCopyHelper helper, @NotNull Repo repo, @NotNull ServiceContext services, @NotNull ConfigFileHistory configFileHistory,
                            @NotNull ContextProvider context) {
        super(repo);
        this.helper = helper;
        this.services = services;
        setTitle("Switch Working Copy");
        updateState();
    }

    @Override
    protected void runOn(@NotNull RepoState state) {
        Path current = state.getDirectory();
        // A null result means the listing could not be read, and the action then does nothing.
        List<String> lines = RepoJob.read(getTitle(), new Repository3(current, this.services.getRepositoryConfig()), this.services, RepoCommandExecutor::listWorktrees);
        if (lines == null) {
            return;
        }
        List<Path> trees = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith(WORKTREE_PREFIX)) {
                trees.add(Path.of(line.substring(WORKTREE_PREFIX.length())));
            }
        }
        // With fewer than two trees there is nothing to switch to, so an error dialog is shown
        // instead.
        if (trees.size() < 2) {
            MessageDialogs.showError(getTitle(), "No other working copy", "The repository has no other working tree.", this.services.getDialogOwner());
            return;
        }
        // If the current directory is not in the list, indexOf gives -1 and (−1 + 1) % n picks the
        // first tree. With three trees and the current one at index 2, (2 + 1) % 3 = 0 wraps back
        // to the first.
        int index = trees.indexOf(current);
        this.helper.switchTo(trees.get((index + 1) % trees.size()));
    }
}
