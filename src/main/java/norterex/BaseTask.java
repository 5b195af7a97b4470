package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A task that runs on the UI thread a delay (in milliseconds) after it is scheduled. Schedules made
 * while a run waits join that run; a repeating task schedules itself again after each run. Nothing
 * runs once the scheduler is disposed.
 */
public abstract class BaseTask {
	private final int delay;
	private final boolean repeat;
	private final Scheduler scheduler;
	private boolean pending;

	protected BaseTask(int delay, boolean repeat, @NotNull Scheduler scheduler) {
		this.delay = delay;
		this.repeat = repeat;
		this.scheduler = scheduler;
	}

	public final void schedule() {
		final Display display = Display.getDefault();
		display.asyncExec(() -> {
			if (pending || scheduler.isDisposed()) {
				return;
			}
			pending = true;
			display.timerExec(delay, this::runScheduled);
		});
	}

	private void runScheduled() {
		pending = false;
		if (scheduler.isDisposed()) {
			return;
		}
		execute();
		if (repeat) {
			schedule();
		}
	}

	protected abstract void execute();
}
