package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment as the Log shows it, below the comment it replies to.
 */
public interface CommentItem extends Candidate, Action {
	/**
	 * The comment; the Log's comment actions read it as an {@link ItemRef}.
	 */
	@NotNull
	<T> T getComment();

	boolean isEditable();

	@Nullable
	CommentItem getParent();
}
