package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown where a model is found in a state it can't be in.
 */
public class InconsistencyException extends IllegalStateException {
	public InconsistencyException(@NotNull String message) {
		super(message);
	}
}
