package norterex;

import org.jetbrains.annotations.NotNull;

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
}
