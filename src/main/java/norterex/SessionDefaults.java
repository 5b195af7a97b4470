package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Who hears the messages of a git session by default: its own commands report them, its background ones keep silent.
 */
public final class SessionDefaults {
	private SessionDefaults() {
	}

	@NotNull
	public static Reporter primaryHandler() {
		return Reporter.DEFAULT;
	}

	@NotNull
	public static Reporter secondaryHandler() {
		return Reporter.SILENT;
	}
}
