package norterex;

/**
 * A runnable for callers that want nothing done.
 */
public enum NoOp implements Runnable {
	INSTANCE;

	@Override
	public void run() {
	}
}
