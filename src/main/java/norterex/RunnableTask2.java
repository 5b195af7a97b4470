/*
 * BaseTask whose execution simply runs the given Runnable; the flags, status and scheduler go to
 * BaseTask, and the RefManager is kept as owner.
 */
package norterex;

class RunnableTask2 extends BaseTask {

	final RefManager owner;
	final Runnable action;


	RunnableTask2(RefManager manager, int runnableFlags, boolean status, Scheduler scheduler, Runnable action) {
		super(runnableFlags, status, scheduler);
		owner = manager;
		this.action = action;
	}


	@Override
	protected void execute() {
		action.run();
	}
	
}
