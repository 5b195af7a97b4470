/*
 * Orders line comments by their entry's line number, with entries lacking a line first, then by
 * the author's date, earliest first.
 */
package norterex;

import java.util.Comparator;

/**
 * Comments by their line, then oldest first.
 */
public final class CommentOrder {
	public static final Comparator<LineComment> ORDER = Comparator.comparing((LineComment comment) -> comment.getEntry().getLineNumber(), Comparator.nullsFirst(Comparator.naturalOrder()))
			.thenComparing(comment -> comment.getEntry().getAuthor().getDate());

	private CommentOrder() {
	}
}
