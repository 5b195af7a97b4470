package norterex;

/**
 * A task whose action runs when the task is run.
 */
public abstract class TaskBase implements Runnable {
	@Override
	public final void run() {
		runAction();
	}

	protected abstract void runAction();
}
