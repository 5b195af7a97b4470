/*
 * Updates the view for one Azure DevOps pull request, registered with the base class under the
 * Azure platform. apply writes the stored pull request to the output sink through ViewUtils.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Updater for an Azure DevOps pull request.
 */
class AzureViewUpdater extends ViewUpdaterBase {

    private final PullRequest pullRequest;

    public AzureViewUpdater(@NotNull PullRequest pullRequest, @NotNull Platform platform) {
        super(pullRequest, platform, AzureDevOpsPlatform.INSTANCE);

        this.pullRequest = pullRequest;
    }

    @Override
    public void apply(@NotNull OutputSink outputSink, @NotNull ViewContext viewContext) {
        ViewUtils.update(pullRequest, outputSink);
    }
}
