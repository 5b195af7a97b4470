/*
 * Posts a comment on the pull request whose merge commit is the given commit. The base class first
 * resolves a review context. Then perform looks the commit up in the provider's state and hands
 * the body, position and line to that context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds a comment to the pull request belonging to a commit on a configured
 * Azure DevOps server.
 */
class AzureCommentAction extends AzureOperation {

    private final CommitId repository;
    private final PathPrefix position;
    private final Integer line;
    private final String body;
    private final AzureDevOpsProvider resolver;

    public AzureCommentAction(@NotNull CommitId commitId, @Nullable PathPrefix position,
                                    @Nullable Integer line, @NotNull String body,
                                    AzureDevOpsProvider resolver, RepositoryContext3 configs) {
        super(configs);

        this.repository = commitId;
        this.position = position;
        this.line = line;
        this.body = body;
        this.resolver = resolver;
    }

    @Override
    protected void perform(@NotNull Repository3 repository, @NotNull ReviewContext reviewContext, @NotNull Refresher refresher) throws GitException {
        // The commit is looked up in the state the provider holds for this repository. Here
        // this.repository is the commit id, because the parameter of the same name shadows the
        // field.
        PullRequest ref = (PullRequest) RepoModel.findRefItem(this.repository, resolver.getState(repository));
        if (ref == null) {
            throw new GitException("Can't add comment to plain commit.", "You have to fetch a pull request first, select the resulting merge commit and add comments there.");
        }
        reviewContext.addComment(body, position, line, ref.getTarget());
    }

}
