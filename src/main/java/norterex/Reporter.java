package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the messages a git command reports.
 */
public class Reporter extends ProgressMonitor {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.reporter");

	public static final Reporter DEFAULT = new Reporter();
	public static final Reporter SILENT = new Reporter() {
		@Override
		public void report(@NotNull String message) {
		}
	};

	public void report(@NotNull String message) {
		LOG.info(message);
	}

	/**
	 * Reports the command line that is about to run, and where.
	 */
	public void showExecutedCommand(@Nullable Path directory, @NotNull List arguments) {
		report((directory != null ? directory + "> " : "> ") + String.join(" ", arguments));
	}

	public void reportFailure() {
		report("The command has failed.");
	}

	public void reportConflicts() {
		report("The command has stopped with conflicts; resolve them, then commit.");
	}

	/**
	 * Tells that the command's work is done, though it may have stopped early.
	 */
	public void complete() {
		report("Done.");
	}

	public void error(@NotNull String message) {
		LOG.error(message);
	}

	public void info(@NotNull String message) {
		report(message);
	}

	public void warn(@NotNull String message) {
		report("Warning: " + message);
	}
}
