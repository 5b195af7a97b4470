package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the log of the application's repositories, with the cache of the commits it read.
 */
public interface LoggerHolder {
	@NotNull
	CommitCache getCommitCache();
}
