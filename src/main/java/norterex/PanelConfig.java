package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the Log window's pull-request panels are configured with: the review service and the window's actions.
 */
final class PanelConfig {
	@NotNull
	private final PullRequestReviewService reviewService;
	@NotNull
	private final ServiceContext actions;

	PanelConfig(@NotNull PullRequestReviewService reviewService, @NotNull ServiceContext actions) {
		this.reviewService = reviewService;
		this.actions = actions;
	}

	@NotNull
	PullRequestReviewService getReviewService() {
		return reviewService;
	}

	@NotNull
	ServiceContext getActions() {
		return actions;
	}
}
