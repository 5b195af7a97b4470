/*
 * Wraps an SLF4J logger and forwards each call to the logger method of the same level; the
 * variants that take a Throwable pass it on, so its stack trace is logged too.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * A named log the program writes to.
 */
public final class LogChannel {
	@NotNull
	private final Logger logger;

	/**
	 * Package-private; instances come from LogChannels.
	 */
	LogChannel(@NotNull Logger logger) {
		this.logger = logger;
	}

	public void debug(@NotNull String message) {
		logger.debug(message);
	}

	public void debug(@NotNull String message, @NotNull Throwable thrown) {
		logger.debug(message, thrown);
	}

	public void info(@NotNull String message) {
		logger.info(message);
	}

	public void warn(@NotNull String message) {
		logger.warn(message);
	}

	public void warn(@NotNull String message, @NotNull Throwable thrown) {
		logger.warn(message, thrown);
	}

	public void error(@NotNull String message, @NotNull Throwable thrown) {
		logger.error(message, thrown);
	}
}
