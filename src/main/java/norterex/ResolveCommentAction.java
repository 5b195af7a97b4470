/*
 * Marks the open review comments on the commit selected in the Log as resolved. The action is
 * enabled only when the repo has a state and the selected node has a commit id. Running it loads
 * that commit's review entries and stores a resolved copy of each open comment, signed by the
 * current git user.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the open review comments on the commit selected in the Log resolved.
 */
final class ResolveCommentAction extends SelectAction<Repo> {
    ResolveCommentAction(@NotNull HostingProvider hostingProvider, @NotNull Repo repo) {
        super(repo);
        setTitle("Resolve Review Comments");
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        final GraphNode node = repo.getSelectedNode();
        return repo.getState(true) != null && node != null && node.getCommitId() != null;
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        // The checks are the same as in isEnabledFor; a selection without a commit id makes
        // Check.notNull fail here.
        final CommitId commit = Check.notNull(Check.notNull(repo.getSelectedNode()).getCommitId());
        final CommitRequest git = new GitCommitRequest(Check.notNull(repo.getState(true)).getRootPath());
        final ReviewSet set = ReviewUtil.getReviewSet(git);
        // Without a review set there is nowhere to store entries, so the action ends silently.
        if (set == null) {
            return;
        }
        try {
            final Author user = git.getCurrentUser();
            for (ReviewEntry entry : ReviewUtil.loadEntries(null, commit, null, Collections.emptySet(), null, git)) {
                // Only comments count: deleted entries and comments whose state is not exactly
                // "open" are skipped.
                if (entry.getKind() == ReviewEntry.Kind.COMMENT && !entry.isDeleted() && "open".equals(entry.getState())) {
                    ReviewUtil.store(set, entry.asResolved(user));
                }
            }
        }
        catch (GitException e) {
            // Copies stored before the failure stay stored; the rest are not touched.
            repo.getOwner().show(e.getMessage());
        }
    }
}
