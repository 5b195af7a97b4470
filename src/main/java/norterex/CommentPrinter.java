package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes comments as text: a header with author and date, then the comment.
 */
public final class CommentPrinter {
	private CommentPrinter() {
	}

	/**
	 * Writes "author, date"; false when the comment has no author name to show.
	 */
	public static boolean writeHeader(@NotNull LogComment comment, @NotNull OutputSink sink, @NotNull DateFormat dateFormat, @Nullable TextStyle nameStyle, @Nullable TextStyle dateStyle) {
		final String name = comment.getAuthor().getAccountName();
		if (name.isEmpty()) {
			return false;
		}
		sink.write(name, nameStyle);
		sink.write(", ");
		sink.write(dateFormat.format(comment.getDate()), dateStyle);
		return true;
	}

	/**
	 * Shows the text written from now on as a header; gives the style to go back to with {@link #endHeader}.
	 */
	@Nullable
	public static StyleRef beginHeader(@NotNull OutputSink sink, @NotNull TextStyle headerStyle, @NotNull TextStyle detailStyle) {
		final StyleRef previous = sink.getStyle();
		sink.setStyle(new StyleRef(previous != null ? previous.getColorKey() : null, headerStyle));
		return previous;
	}

	public static void endHeader(@NotNull OutputSink sink, @Nullable StyleRef previous) {
		sink.setStyle(previous);
	}
}
