package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task that runs on the UI thread a delay (in milliseconds) after it is scheduled. Schedules made
 * while a run waits join that run; a repeating task schedules itself again after each run. Nothing
 * runs once the scheduler is disposed.
 * <p>
 * A task made for a listener instead does its work in the background and hands the listener what is
 * left to be done in the UI thread.
 */
public abstract class BaseTask {
	private final int delay;
	private final boolean repeat;
	private final Scheduler scheduler;
	@Nullable
	private final Listener2 listener;
	private boolean pending;

	protected BaseTask(int delay, boolean repeat, @NotNull Scheduler scheduler) {
		this.delay = delay;
		this.repeat = repeat;
		this.scheduler = scheduler;
		this.listener = null;
	}

	protected BaseTask(@NotNull Listener2 listener) {
		this.delay = 0;
		this.repeat = false;
		this.scheduler = null;
		this.listener = listener;
	}

	/**
	 * Does the background work; what it leaves for the UI thread goes to the listener.
	 */
	public final void run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		final TaskResult result = createTask(clientFlags, protocolFlags, monitor);
		if (result != null) {
			Check.notNull(listener).onResult(result);
		}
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

	protected void execute() {
	}

	@Nullable
	protected TaskResult createTask(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		return null;
	}
}
