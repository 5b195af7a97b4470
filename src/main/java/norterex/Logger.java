/*
 * Wraps an SLF4J logger and forwards each call to it. It adds short aliases, and supplier forms
 * that build costly messages only when debug logging is on.
 */
package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public final class Logger {
	private final org.slf4j.Logger delegate;

	Logger(@NotNull org.slf4j.Logger delegate) {
		this.delegate = delegate;
	}

	public void debug(String message) {
		delegate.debug(message);
	}

	/**
	 * Whether debug messages are logged.
	 */
	public boolean debug() {
		return isDebugEnabled();
	}

	/**
	 * Whether trace messages are logged.
	 */
	public boolean trace() {
		return isTraceEnabled();
	}

	/**
	 * Short alias of debug(String).
	 */
	public void d(String message) {
		delegate.debug(message);
	}

	public void debug(String message, Throwable throwable) {
		delegate.debug(message, throwable);
	}

	/**
	 * The supplier runs only when debug is enabled, so the message text is not built otherwise.
	 */
	public void debug(@NotNull Supplier<String> message) {
		if (delegate.isDebugEnabled()) {
			delegate.debug(message.get());
		}
	}

	public void debugLazy(@NotNull Supplier<String> message) {
		debug(message);
	}

	public void info(String message) {
		delegate.info(message);
	}

	public void warn(String message) {
		delegate.warn(message);
	}

	public void warn(String message, Throwable throwable) {
		delegate.warn(message, throwable);
	}

	public void trace(String message) {
		delegate.trace(message);
	}

	public boolean isTraceEnabled() {
		return delegate.isTraceEnabled();
	}

	public boolean isDebugEnabled() {
		return delegate.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return delegate.isInfoEnabled();
	}

	public void error(String message) {
		delegate.error(message);
	}

	public void error(Throwable throwable) {
		// String.valueOf turns a null exception message into the text "null" instead of passing
		// null on.
		delegate.error(String.valueOf(throwable.getMessage()), throwable);
	}

	public void error(String message, Throwable throwable) {
		delegate.error(message, throwable);
	}
}
