package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Content could not be loaded.
 */
public class LoadException extends Exception {
	public LoadException(@NotNull String message, @NotNull Throwable cause) {
		super(message, cause);
	}
}
