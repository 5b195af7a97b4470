package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Carries a failure out of a model refresh.
 */
public final class RefreshFailure extends RuntimeException {
	public RefreshFailure(@NotNull Exception cause) {
		super(cause.getMessage(), cause);
	}
}
