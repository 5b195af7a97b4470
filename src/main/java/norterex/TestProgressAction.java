package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a task in the background that reports its progress, step by step, on the monitor until it ends or is cancelled.
 */
class TestProgressAction extends Command {
	private static final int STEPS = 20;

	@NotNull
	private final ProgressMonitor monitor;
	@NotNull
	private final Executor executor = new DaemonExecutor();

	TestProgressAction(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void execute() {
		executor.execute(() -> {
			int step = 0;
			while (step < STEPS && !monitor.isCancelled()) {
				monitor.setText("Test progress: " + step * 100 / STEPS + "%");
				try {
					Thread.sleep(250);
				}
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
				step++;
			}
			final int done = step;
			monitor.onResult(resultMonitor -> {
				resultMonitor.setText(null);
				MessageDialogs.showInformation("debugTestProgress", "Test Progress", done == STEPS ? "Test progress finished" : "Test progress stopped",
				                               done + " of " + STEPS + " steps done", false, resultMonitor);
			});
		});
	}
}
