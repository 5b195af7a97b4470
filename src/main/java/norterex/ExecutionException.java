package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on a repository failed.
 */
public class ExecutionException extends Exception {
	public ExecutionException(@NotNull String message) {
		super(message);
	}

	public ExecutionException(@NotNull Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
