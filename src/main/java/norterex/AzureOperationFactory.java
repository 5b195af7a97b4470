package norterex;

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

    public CommentTask newAzureCommentAction(@NotNull CommitId repository, @NotNull CommentPosition position, int line, @NotNull String body, @NotNull RemoteConfig remote, @NotNull PullRequestRef ref, @NotNull RepositoryContext3 config, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return new AzureCommentAction(repository, position, line, body, resolver, config);
    }

    public CommentTask newAzureSetStatusAction(@NotNull BranchRef thread, @NotNull String nextStatus, @NotNull RemoteConfig remote, @NotNull PullRequestRef ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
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

    @Override
    public CommentTask newRefreshAction(@NotNull PullRequestBase pullRequest, @Nullable String title, @NotNull RemoteConfig remote, @NotNull CommandSpec commandSpec, @NotNull RepositoryContext3 config, @NotNull ProgressMonitor monitor) {
        return newAzureRefreshAction((PullRequest) pullRequest, title, remote, commandSpec, config, monitor);
    }

    @Override
    public CommentTask newResolveThreadAction(@NotNull ReviewThread thread, @NotNull RemoteConfig remote, @NotNull Reference ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return newAzureResolveThreadAction((BranchRef) thread, remote, (PullRequestRef) ref, commandSpec, monitor);
    }

    @Override
    public CommentTask newRemoveStatusAction(@NotNull ReviewThread thread, @NotNull String status, @NotNull RemoteConfig remote, @NotNull Reference ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return newAzureRemoveStatusAction((BranchRef) thread, status, remote, (PullRequestRef) ref, commandSpec, monitor);
    }

    @Override
    public CommentTask newSetStatusAction(@NotNull ReviewThread thread, @NotNull String nextStatus, @NotNull RemoteConfig remote, @NotNull Reference ref, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return newAzureSetStatusAction((BranchRef) thread, nextStatus, remote, (PullRequestRef) ref, commandSpec, monitor);
    }

    @Override
    public CommentTask newCommentAction(@NotNull CommitId repository, @NotNull CommentPosition position, int line, @NotNull String body, @NotNull RemoteConfig remote, @NotNull Reference ref, @NotNull RepositoryContext3 config, @NotNull CommandSpec commandSpec, @NotNull ProgressMonitor monitor) {
        return newAzureCommentAction(repository, position, line, body, remote, (PullRequestRef) ref, config, commandSpec, monitor);
    }

}
