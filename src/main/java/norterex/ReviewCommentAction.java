/*
 * The base of actions on one line comment. It holds the review service, the remote configuration
 * and the comment for subclasses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on a line comment of the repository's reviews.
 */
abstract class ReviewCommentAction extends CheckableAction {
	protected final PullRequestReviewService service;
	protected final RemoteConfig remoteConfig;
	protected final LineComment comment;

	protected ReviewCommentAction(@NotNull PullRequestReviewService service, @NotNull String title, @NotNull RemoteConfig remoteConfig, @NotNull LineComment comment) {
		super(title);
		this.service = service;
		this.remoteConfig = remoteConfig;
		this.comment = comment;
	}

	@NotNull
	protected final Repository3 getRepository() {
		// Requires the remote configuration to name a repository.
		return Check.notNull(remoteConfig.getRepository());
	}
}
