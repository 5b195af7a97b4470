package norterex;

/**
 * An action queued for a file, such as a stage or a discard, and whether it is still to be done.
 */
public final class PendingAction {
	private volatile boolean remaining = true;

	public boolean isRemaining() {
		return remaining;
	}

	public void done() {
		remaining = false;
	}
}
