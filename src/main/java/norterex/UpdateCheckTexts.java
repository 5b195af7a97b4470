/*
 * Supplies fixed English strings for the setting that decides how updates are checked: a title, a
 * label, one text per option and a description.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The texts of the setting how the repository checks its remotes for updates.
 */
public final class UpdateCheckTexts {
	private UpdateCheckTexts() {
	}

	@NotNull
	public static String getTitle() {
		return "Updates";
	}

	@NotNull
	public static String getLabel() {
		return "Check for updates";
	}

	@NotNull
	public static String getOffOption() {
		return "Off";
	}

	@NotNull
	public static String getCheckOption() {
		return "Check periodically";
	}

	@NotNull
	public static String getOnDemandOption() {
		return "On demand";
	}

	@NotNull
	public static String getCustomOption(@Nullable String value) {
		// A null value reads as "not set", so null gives "Custom (not set)" and "x" gives "Custom
		// (x)".
		return "Custom (" + (value != null ? value : "not set") + ")";
	}

	@NotNull
	public static String getDescription() {
		return "Periodic checks fetch from the remotes in the background; on demand, only when you ask to.";
	}
}
