package norterex;

/**
 * Wraps a Runnable as a task whose runAction simply runs it.
 */
class RunnableTask extends TaskBase {

	final CloneOwner owner;
	final Runnable action;

	RunnableTask(CloneOwner owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	protected void runAction() {
		action.run();
	}
}
