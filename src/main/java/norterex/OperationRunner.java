package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a history rewrite of the given commits once the user agrees to rewrite them.
 */
public interface OperationRunner {
	void runForCommits(@NotNull List<CommitEntry> commits, @NotNull String name, @NotNull Runnable operation);

	/**
	 * Runs the operation in the background; its result, or its failure, is shown in the UI thread.
	 */
	default void run(@NotNull BackgroundOperation<RepositoryTarget> operation) {
		final Display display = Display.getDefault();
		final ProgressMonitor monitor = new ProgressMonitor();
		final Thread thread = new Thread(() -> {
			try {
				final TaskResult result = operation.run(new RepositoryTarget() {
				}, ClientFlags.DEFAULT, ProtocolFlags.NONE, monitor);
				if (result != null) {
					display.asyncExec(() -> result.runInEdt(monitor));
				}
			}
			catch (GitException e) {
				BackgroundOperation.LOG.warn("Operation failed: " + e.getMessage());
				display.asyncExec(() -> MessageDialogs.showError("Operation", "Operation failed", String.valueOf(e.getMessage()), monitor));
			}
		}, "norterex-operation");
		thread.setDaemon(true);
		thread.start();
	}
}
