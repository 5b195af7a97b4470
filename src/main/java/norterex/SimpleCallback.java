package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a step of a chain has finished; a step that fails ends the chain.
 */
public abstract class SimpleCallback {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.callback");

	private volatile boolean done;

	public void onSuccess() {
		done = true;
	}

	/**
	 * Runs the step once what it waited for has run; by default that finishes it.
	 */
	public void call() {
		onSuccess();
	}

	public void onFailure(@NotNull Exception e) {
		LOG.error(e.getMessage(), e);
	}

	/**
	 * Whether the step has finished successfully.
	 */
	public boolean isDone() {
		return done;
	}
}
