package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the open-repository command.
 */
public final class OpenRepositoryTexts {
	private OpenRepositoryTexts() {
	}

	@NotNull
	public static String label() {
		return "Open Repository...";
	}
}
