package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a tab's tasks in the background while the tab is open and its monitor not cancelled.
 */
public final class ExecutionGate implements Executor {
	private final DaemonExecutor executor = new DaemonExecutor();
	@NotNull
	private final Scheduler owner;
	@NotNull
	private final ProgressMonitor monitor;

	public ExecutionGate(@NotNull Scheduler owner, @NotNull ProgressMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
	}

	@Override
	public void execute(@NotNull Runnable task) {
		executor.execute(() -> {
			if (!owner.isDisposed() && !monitor.isCancelled()) {
				task.run();
			}
		});
	}
}
