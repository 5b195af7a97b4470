package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Makes the progress a repository's task reports to.
 */
public final class ProgressFactory {
	static final ProgressFactory ACTIVE_SHELL = new ProgressFactory();

	private ProgressFactory() {
	}

	/**
	 * A progress whose dialogs open over the display's active shell, if any.
	 */
	@NotNull
	public ProgressMonitor create() {
		return new ProgressMonitor(Environment.syncExec(() -> Display.getDefault().getActiveShell()));
	}

	/**
	 * A progress that hands the messages to the reporter, prefixed with the repository's name, and stops when the
	 * reporter or the flags are cancelled.
	 */
	@NotNull
	public static ProgressMonitor create(@NotNull Repository3 repository, @NotNull Reporter reporter, @NotNull ClientFlags flags) {
		final String prefix = repository.getRepositoryName() + ": ";
		return new Reporter() {
			@Override
			public void report(@NotNull String message) {
				reporter.report(prefix + message);
			}

			@Override
			public boolean isCancelled() {
				return reporter.isCancelled() || flags.isCancelled();
			}
		};
	}
}
