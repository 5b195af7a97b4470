package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the open-file command.
 */
public final class OpenFileTexts {
	private OpenFileTexts() {
	}

	@NotNull
	public static String openLabel() {
		return "Open";
	}
}
