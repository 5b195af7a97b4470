package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a tab's tasks in the background while the tab is open and its monitor not cancelled; their results run in
 * the UI thread while the tab is open.
 */
public final class ExecutionGate implements Executor, norterex.Executor, Listener2 {
	private final DaemonExecutor executor = new DaemonExecutor();
	@NotNull
	private final EventQueue results;
	@NotNull
	private final Scheduler owner;
	@NotNull
	private final ProgressMonitor monitor;

	public ExecutionGate(@NotNull Scheduler owner, @NotNull ProgressMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
		this.results = new EventQueue(owner, monitor);
	}

	@Override
	public void execute(@NotNull Runnable task) {
		executor.execute(() -> {
			if (!owner.isDisposed() && !monitor.isCancelled()) {
				task.run();
			}
		});
	}

	@Override
	public void onResult(@NotNull TaskResult result) {
		this.results.onResult(result);
	}

	@Override
	@NotNull
	public ProgressMonitor getMonitor() {
		return this.results.getMonitor();
	}
}
