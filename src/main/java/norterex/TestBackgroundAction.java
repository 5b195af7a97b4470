package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a task in the background thread and shows, in the UI thread, which thread it ran in.
 */
class TestBackgroundAction extends Command {
	@NotNull
	private final ProgressMonitor monitor;
	@NotNull
	private final Executor executor = new DaemonExecutor();

	TestBackgroundAction(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void execute() {
		executor.execute(() -> {
			final String thread = Thread.currentThread().getName();
			monitor.onResult(resultMonitor -> MessageDialogs.showInformation("debugTestBackground", "Test Background", "Background task finished",
			                                                                 "The task ran in thread " + thread, false, resultMonitor));
		});
	}
}
