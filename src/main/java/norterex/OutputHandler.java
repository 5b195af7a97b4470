package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the lines a git command prints, and hands them to the command's reporter.
 */
public class OutputHandler {
	protected final Logger log = LoggerFactory.getLogger("norterex.output");

	@NotNull
	private final Reporter reporter;

	protected OutputHandler(@NotNull Reporter reporter) {
		this.reporter = reporter;
	}

	public void onOutput(@NotNull String line) {
		reporter.report(line);
	}

	public void onError(@NotNull String line) {
		reporter.report(line);
	}
}
