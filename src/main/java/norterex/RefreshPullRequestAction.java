/*
 * Sends a title update for the pull request's target to Azure DevOps, then asks the refresher to
 * reload that pull request by its id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Updates a pull request on a configured Azure DevOps server and refreshes it.
 */
class RefreshPullRequestAction extends AzureOperation {

    private final PullRequest pullRequest;
    private final String title;

    public RefreshPullRequestAction(@NotNull PullRequest pullRequest, @Nullable String title, RepositoryContext3 context) {
        super(context);

        this.pullRequest = pullRequest;
        this.title = title;
    }

    @Override
    protected void perform(@NotNull Repository3 repository, @NotNull ReviewContext reviewContext, @NotNull Refresher refresher) {
        reviewContext.updatePullRequest(pullRequest.getTarget(), title);
        // Runs after the update so the reload can see the new title. Within a batch step the
        // refresher does nothing.
        refresher.refresh(pullRequest.getId());
    }

}
