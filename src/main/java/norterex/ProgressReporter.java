package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reporter that shows git's progress lines through a progress monitor and hands its other messages on.
 */
public class ProgressReporter extends Reporter implements ProgressDisplay {
	private final Reporter reporter;
	private final ProgressMonitor monitor;

	public ProgressReporter(@NotNull Reporter reporter, @NotNull ProgressMonitor monitor) {
		this.reporter = reporter;
		this.monitor = monitor;
	}

	@Override
	public void report(@NotNull String message) {
		reporter.report(message);
	}

	@Override
	public void show(@NotNull String line) {
		monitor.show(line);
	}

	@Override
	public void setText(@Nullable String text) {
		monitor.show(text != null ? text : "");
	}

	@Override
	public boolean isCancelled() {
		return reporter.isCancelled() || monitor.isCancelled();
	}
}
