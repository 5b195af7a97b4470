/*
 * Builds Azure DevOps actions for the data loader interface. Each generic new...Action method
 * casts its arguments to the Azure types and delegates to the matching newAzure...Action, which
 * constructs an AzureOperation subclass. The edit, reply and delete steps wrap a lambda in an
 * anonymous AzureOperation through onComment. The factory's context and resolver are shared by the
 * actions it makes, but the comment and refresh creators take the caller's config instead. Remote,
 * reference, command and monitor arguments are not stored; they are supplied again when the action
 * runs.
 */
package norterex;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the operations on comments, threads and pull requests managed by Azure DevOps.
 */
class AzureOperationFactory implements DataLoader {

    private final RepositoryContext3 context;
    private final AzureDevOpsProvider resolver;

    public AzureOperationFactory(RepositoryContext3 context, AzureDevOpsProvider resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    public CommentTask newAzureCommentAction(@NotNull CommitId repository, @NotNull PathPrefix position, int line, @NotNull String body, @NotNull RemoteConfig remote, @NotNull PullRequestRef ref, @NotNull RepositoryContext3 config, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        // The int line is boxed into the Integer field, so comments created here always carry a
        // line.
        return new AzureCommentAction(repository, position, line, body, resolver, config);
    }

    public CommentTask newAzureSetStatusAction(@NotNull BranchRef thread, @NotNull String nextStatus, @NotNull RemoteConfig remote, @NotNull PullRequestRef ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        // Status actions keep a reference to this factory along with the factory's context.
        return new SetStatusAction(this, context, thread, nextStatus);
    }

    public CommentTask newAzureRemoveStatusAction(@NotNull BranchRef thread, @NotNull String status, @NotNull RemoteConfig remote, @NotNull PullRequestRef ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return new RemoveStatusAction(this, context, thread, status);
    }

    public CommentTask newAzureResolveThreadAction(@NotNull BranchRef thread, @NotNull RemoteConfig remote, @NotNull PullRequestRef ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return new ResolveThreadAction(this, context, thread);
    }

    public CommentTask newAzureRefreshAction(@NotNull PullRequest pullRequest, @Nullable String title, @NotNull RemoteConfig remote, @NotNull CommandSpec commandSpec, @NotNull RepositoryContext3 config, @NotNull ProgressMonitor monitor) {
        return new RefreshPullRequestAction(pullRequest, title, config);
    }

    public CommentTask newRefreshAction(@NotNull RefItem pullRequest, @Nullable String title, @NotNull RemoteConfig remote, @NotNull CommandSpec commandSpec, @NotNull RepositoryContext3 config, @NotNull ProgressMonitor monitor) {
        // The cast throws ClassCastException if the item is not a PullRequest; the same holds for
        // the thread and reference casts in the methods below.
        return newAzureRefreshAction((PullRequest) pullRequest, title, remote, commandSpec, config, monitor);
    }

    public CommentTask newResolveThreadAction(@NotNull ItemRef thread, @NotNull RemoteConfig remote, @NotNull Reference ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return newAzureResolveThreadAction((BranchRef) thread, remote, (PullRequestRef) ref, commandSpec, monitor);
    }

    public CommentTask newRemoveStatusAction(@NotNull ItemRef thread, @NotNull String status, @NotNull RemoteConfig remote, @NotNull Reference ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return newAzureRemoveStatusAction((BranchRef) thread, status, remote, (PullRequestRef) ref, commandSpec, monitor);
    }

    public CommentTask newSetStatusAction(@NotNull ItemRef thread, @NotNull String nextStatus, @NotNull RemoteConfig remote, @NotNull Reference ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return newAzureSetStatusAction((BranchRef) thread, nextStatus, remote, (PullRequestRef) ref, commandSpec, monitor);
    }

    public CommentTask newCommentAction(@NotNull CommitId repository, @NotNull PathPrefix position, int line, @NotNull String body, @NotNull RemoteConfig remote, @NotNull Reference ref, @NotNull RepositoryContext3 config, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        // Uses the config argument rather than the factory's context, unlike addComment.
        return newAzureCommentAction(repository, position, line, body, remote, (PullRequestRef) ref, config, commandSpec, monitor);
    }

    @NotNull
    @Override
    public BatchOperation.Step addComment(@NotNull CommitId commitId, @Nullable PathPrefix path, int line, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference,
                                          @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor) {
        // Unlike newCommentAction, this builds the action with the factory's context. It also
        // accepts a null path, which AzureCommentAction permits.
        return new AzureCommentAction(commitId, path, line, text, resolver, context);
    }

    @NotNull
    @Override
    public BatchOperation.Step editComment(@NotNull ItemRef comment, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference, @NotNull CommandSpec commentStyle,
                                           @NotNull ProgressMonitor progressMonitor) {
        // The text is captured by the lambda and sent only when the step runs, after the review
        // context has been resolved.
        return onComment(comment, (review, thread) -> review.editComment(thread, text));
    }

    @NotNull
    @Override
    public BatchOperation.Step replyToComment(@NotNull ItemRef comment, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference, @NotNull CommandSpec commentStyle,
                                              @NotNull ProgressMonitor progressMonitor) {
        return onComment(comment, (review, thread) -> review.replyToComment(thread, text));
    }

    @NotNull
    @Override
    public BatchOperation.Step deleteComment(@NotNull ItemRef comment, @NotNull RemoteConfig config, @NotNull Object target, @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor) {
        return onComment(comment, (review, thread) -> review.deleteComment(thread));
    }

    @NotNull
    private BatchOperation.Step onComment(@NotNull ItemRef comment, @NotNull BiConsumer<ReviewContext, BranchRef> request) {
        // The anonymous subclass casts the comment to BranchRef inside perform. A comment of the
        // wrong type therefore fails when the step runs, not when it is built.
        return new AzureOperation(context) {
            @Override
            protected void perform(@NotNull Repository3 repository, @NotNull ReviewContext reviewContext, @NotNull Refresher refresher) {
                request.accept(reviewContext, (BranchRef) comment);
            }
        };
    }
}
