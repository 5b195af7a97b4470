/*
 * Wraps the SLF4J logger of the given name in a new LogChannel on each call; create is only
 * another name for get.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.slf4j.LoggerFactory;

public final class LogChannels {
	private LogChannels() {
	}

	@NotNull
	public static LogChannel get(@NotNull String name) {
		return new LogChannel(LoggerFactory.getLogger(name));
	}

	@NotNull
	public static LogChannel create(@NotNull String name) {
		return get(name);
	}
}
