/*
 * Builds a commit list for each branch by walking first parents from the branch head back to the
 * first commit already in the repository's commit cache. Before it collects anything, it passes
 * over a per-branch number of commits taken from the start-position map. Each list goes into a
 * CommitLists together with the start position used.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class BranchLogBuilder implements LogBuilder {
    /**
     * The repository, kept for commit-cache lookups that stop the walk.
     */
    private final Repository2 walker;
    private final CommitWalker commitWalker;

    public BranchLogBuilder(Repository2 repository) {
        this.walker = repository;
        commitWalker = new CommitWalker(repository);
    }

    @Override
    @NotNull
    public CommitLists buildLogs(@NotNull Collection branches, @NotNull Map fromTranslationLevel) {
        CommitLists result = new CommitLists();
        Iterator it = branches.iterator();

        while (it.hasNext()) {
            Object position1 = it.next();
            Branch b = (Branch) position1;
            Integer startPosition = (Integer) fromTranslationLevel.get(b);
            // A branch with no entry in the map starts at position 0, so nothing is skipped.
            int startPosition1 = startPosition == null ? 0 : startPosition.intValue();
            List commits = this.collectCommits(b, startPosition1);
            result.add(b, commits, startPosition1);
        }

        return result;
    }

    @NotNull
    @SneakyThrows
    private List collectCommits(@NotNull Branch branch, int startPosition) {
        List result = new ArrayList();
        // A branch without a head yields an empty list, and its start position is never checked.
        Commit commit = this.commitWalker.getHead(branch);
        if (commit == null) {
            List skip = Collections.emptyList();

            return skip;
        } else {
            int skip1 = startPosition;

            // the first startPosition commits of the branch are left out
            while (commit != null && !this.isBoundary(commit)) {
                if (skip1 != 0) {
                    --skip1;
                } else {
                    // Commits are added newest first, starting from the head; the boundary commit
                    // itself is never added.
                    result.add(commit);
                }

                // Only the first parent is followed, so commits reachable only through other merge
                // parents are not visited.
                commit = commit.getParent(0);
            }

            // A leftover count means the chain ended too soon; for example, start position 5 on a
            // branch with 3 new commits leaves 2 and throws. @SneakyThrows lets this checked
            // exception escape without being declared.
            if (skip1 > 0) {
                throw new CommitSkipException("Can\'t skip " + startPosition + " commits for branch " + branch);
            } else {
                return result;
            }
        }
    }

    /**
     * A commit counts as the boundary once its id is present in the commit cache.
     */
    private boolean isBoundary(Commit commit) {
        return this.walker.getCommitCache().get(commit.getId()) != null;
    }
}
