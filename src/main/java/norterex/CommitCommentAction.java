package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a new review comment on the commit selected in the Log window; enabled where the window has a review service.
 */
final class CommitCommentAction extends SelectAction<Repo> {
    @Nullable
    private final PullRequestReviewService service;

    CommitCommentAction(@NotNull Repo repo, @Nullable PullRequestReviewService service) {
        super(repo);
        this.service = service;
        setTitle("Add Review Comment");
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        final GraphNode node = repo.getSelectedNode();
        return this.service != null && repo.getState(true) != null && node != null && node.getCommitId() != null;
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        final CommitId commit = Check.notNull(Check.notNull(repo.getSelectedNode()).getCommitId());
        AddCommentCallback.start(Check.notNull(this.service), commit, null, null, Check.notNull(repo.getState(true)), null);
    }
}
