package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the Log window's history rewrites under the window's monitor, only where each commit may be rewritten.
 */
final class SortModel implements OperationRunner {
	@NotNull
	private final ProgressMonitor monitor;

	SortModel(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void runForCommits(@NotNull List<CommitEntry> commits, @NotNull String name, @NotNull Runnable operation) {
		for (CommitEntry commit : commits) {
			final String reason = commit.getStateLabel();
			if (reason != null) {
				MessageDialogs.showError(name, "The commits can't be rewritten", reason, monitor);
				return;
			}
		}
		operation.run();
	}
}
