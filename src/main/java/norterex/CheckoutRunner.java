/*
 * Runs a CheckoutOperation on a new daemon thread named "checkout" and returns that thread, so the
 * caller can wait on it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a checkout in a thread of its own.
 */
public final class CheckoutRunner {
	private final CheckoutOperation operation;

	public CheckoutRunner(@NotNull CheckoutOperation operation) {
		this.operation = operation;
	}

	@NotNull
	public CheckoutOperation getOperation() {
		return operation;
	}

	@NotNull
	public Thread start() {
		final Thread thread = new Thread(operation::run, "checkout");
		// As a daemon, the thread does not keep the JVM alive once the other threads end.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
