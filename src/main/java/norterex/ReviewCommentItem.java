package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A review comment as the log lists it, which can be edited or deleted.
 */
public interface ReviewCommentItem extends CommitLink {
	@NotNull
	CommentEntry getEntry();

	@NotNull
	String getText();
}
