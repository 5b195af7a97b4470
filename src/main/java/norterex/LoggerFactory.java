/*
 * Creates this package's Logger wrappers around SLF4J loggers looked up by name; get is an alias
 * of getLogger.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LoggerFactory {
	private LoggerFactory() {
	}

	@NotNull
	public static Logger getLogger(@NotNull String name) {
		return new Logger(org.slf4j.LoggerFactory.getLogger(name));
	}

	@NotNull
	public static Logger get(@NotNull String name) {
		return getLogger(name);
	}
}
