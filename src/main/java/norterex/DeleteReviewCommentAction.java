/*
 * A review comment action built from a service, a title, a line comment and a remote
 * configuration. Toggling it passes the repository and the comment to the service's isAllowed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks a review comment deleted.
 */
public final class DeleteReviewCommentAction extends ReviewCommentAction {
	public DeleteReviewCommentAction(@NotNull PullRequestReviewService service, @NotNull String title, @NotNull LineComment comment, @NotNull RemoteConfig remoteConfig) {
		super(service, title, remoteConfig, comment);
	}

	@Override
	protected void onToggle() {
		service.isAllowed(getRepository(), comment);
	}
}
