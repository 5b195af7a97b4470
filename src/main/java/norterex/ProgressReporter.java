package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reporter that shows git's progress lines through a progress monitor and hands its other messages on.
 */
public class ProgressReporter extends Reporter implements ProgressDisplay {
	private final Reporter reporter;
	private final ProgressMonitor monitor;
	@Nullable
	private final ProtocolFlags flags;

	public ProgressReporter(@NotNull Reporter reporter, @NotNull ProgressMonitor monitor) {
		this.reporter = reporter;
		this.monitor = monitor;
		this.flags = null;
	}

	/**
	 * A reporter that shows nothing and is cancelled with the flags.
	 */
	public ProgressReporter(@NotNull ProtocolFlags flags) {
		this.reporter = Reporter.SILENT;
		this.monitor = new ProgressMonitor();
		this.flags = flags;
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
		return reporter.isCancelled() || monitor.isCancelled() || flags != null && flags.isCancelled();
	}
}
