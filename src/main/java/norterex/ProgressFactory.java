package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the progress a repository's task reports to.
 */
public final class ProgressFactory {
	private ProgressFactory() {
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
