package norterex;

import org.eclipse.jgit.diff.DiffEntry.ChangeType;
import org.jetbrains.annotations.NotNull;

public final class StateFormatter {
	private StateFormatter() {
	}

	/**
	 * The state as a word, such as "Modified"; {@link TextStyle#COMPACT} gives its first letter.
	 */
	@NotNull
	public static String format(@NotNull FileLogEntry entry, @NotNull ChangeType state, @NotNull TextStyle style) {
		final String word;
		switch (state) {
		case ADD:
			word = "Added";
			break;
		case DELETE:
			word = "Deleted";
			break;
		case RENAME:
			word = "Renamed";
			break;
		case COPY:
			word = "Copied";
			break;
		default:
			word = "Modified";
			break;
		}
		return style == TextStyle.COMPACT ? word.substring(0, 1) : word;
	}
}
