/*
 * Turns the skip-worktree bit on or off for index entries. accepts limits the work to tracked
 * entries, and apply passes the target state to the index updater.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class SkipWorktreeOperation
        extends FileOperation {
    public SkipWorktreeOperation(Collection selectedRepoRefs) {
        super(selectedRepoRefs, "skip-worktree");
    }

    @Override
    protected boolean accepts(@NotNull IndexEntry indexEntry) {
        return indexEntry.isTracked();
    }

    @Override
    protected void apply(@NotNull List pathPrefixes, boolean targetState, RepoContext repoContext, Reporter reporter) throws ExecutionException {
        repoContext.getIndexUpdater().setSkipWorktree(pathPrefixes, targetState, reporter);
    }
}
