/*
 * An action on a review comment; toggling it passes the action's repository and the comment to the
 * review service's canPerform.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Changes the text of a review comment.
 */
public final class EditReviewCommentAction extends ReviewCommentAction {
	public EditReviewCommentAction(@NotNull PullRequestReviewService service, @NotNull String title, @NotNull RemoteConfig remoteConfig, @NotNull LineComment comment) {
		super(service, title, remoteConfig, comment);
	}

	@Override
	protected void onToggle() {
		service.canPerform(getRepository(), comment);
	}
}
