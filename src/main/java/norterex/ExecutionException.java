/*
 * A checked exception for failed repository operations, built from a message, a message with a
 * cause, or a cause alone.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operation on a repository failed.
 */
public class ExecutionException extends Exception {
	public ExecutionException(@NotNull String message) {
		super(message);
	}

	public ExecutionException(@Nullable String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	/**
	 * Takes over the cause's message, so getMessage shows the underlying text.
	 */
	public ExecutionException(@NotNull Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
