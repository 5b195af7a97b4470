package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the synchronize command.
 */
public final class SyncTexts {
	private SyncTexts() {
	}

	@NotNull
	public static String title() {
		return "Sync";
	}

	@NotNull
	public static String description() {
		return "Pull and push in one step.";
	}
}
