package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the comments of one loading of the reviews share: the people they may mention.
 */
public final class ReviewCommentContext {
	private final ReviewerIndex reviewers;

	public ReviewCommentContext(@NotNull ReviewerIndex reviewers) {
		this.reviewers = reviewers;
	}

}
