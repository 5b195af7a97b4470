package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Titles of the Log's views.
 */
public final class TitleFormatter {
	private TitleFormatter() {
	}

	@NotNull
	public static String getCommitsTitle() {
		return "Commits";
	}
}
