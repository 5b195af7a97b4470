/*
 * Fixed English labels for the repository options page: its title and one checkbox label for each
 * of four core settings, each naming its git configuration key in parentheses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the repository options.
 */
public final class OptionTexts {
	private OptionTexts() {
	}

	@NotNull
	public static String getTitle() {
		return "Options";
	}

	@NotNull
	public static String getAutoCrlfLabel() {
		return "Convert line endings to LF on commit and to CRLF on checkout (core.autocrlf)";
	}

	@NotNull
	public static String getSafeCrlfLabel() {
		return "Refuse irreversible line-ending conversions (core.safecrlf)";
	}

	@NotNull
	public static String getIgnoreCaseLabel() {
		return "Ignore the case of file names (core.ignorecase)";
	}

	@NotNull
	public static String getFileModeLabel() {
		return "Track the executable bit of files (core.filemode)";
	}
}
