package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a value is looked up that the commit cache does not hold.
 */
public class CommitCacheMissException extends Exception {
	public CommitCacheMissException(@NotNull String key) {
		super("Not cached: " + key);
	}
}
