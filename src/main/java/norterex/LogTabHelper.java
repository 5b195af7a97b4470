package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the Log window's action registry needs of its pull-request panels: their configuration and the panels;
 * it opens the pull request of a branch in them.
 */
final class LogTabHelper implements PrInteractionHandler {
	@NotNull
	private final PanelConfig config;
	@NotNull
	private final ReviewPanels panels;

	LogTabHelper(@NotNull PanelConfig config, @NotNull ReviewPanels panels) {
		this.config = config;
		this.panels = panels;
	}

	@Override
	public void openPullRequest(@NotNull RefName branch) {
		final Repository3 repository = this.panels.getShownRepository();
		if (repository == null || !this.config.getReviewService().selectPullRequest(repository, branch.getBranchName())) {
			MessageDialogs.showError("Open Pull Request", "No open pull request",
				"The branch '" + branch.getBranchName() + "' has no open pull request.", this.config.getActions().getDialogOwner());
		}
	}
}
