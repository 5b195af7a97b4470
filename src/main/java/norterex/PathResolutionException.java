package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown where a subject of the model has no repository on disk.
 */
public final class PathResolutionException extends Exception {
	public PathResolutionException(@NotNull String message) {
		super(message);
	}
}
