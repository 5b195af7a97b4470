/*
 * Gathers every output line of a git command. Each line is kept, shown through the reporter, shown
 * as the progress message where there is one, and also passed to report when pipeMessageLines is
 * set. Afterwards createException folds the kept lines into an ExitCodeException.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the messages of a git command, so that a failing exit code can be reported with them.
 */
public class ExitCodeChecker {
	private final Reporter reporter;
	@Nullable
	private final ProgressMessage progressMessage;
	private final boolean pipeMessageLines;
	private final List<String> lines = new ArrayList<>();

	public ExitCodeChecker(@NotNull Reporter reporter, @Nullable ProgressMessage progressMessage) {
		this(reporter, progressMessage, false);
	}

	public ExitCodeChecker(@NotNull Reporter reporter, @Nullable ProgressMessage progressMessage, boolean pipeMessageLines) {
		this.reporter = reporter;
		this.progressMessage = progressMessage;
		this.pipeMessageLines = pipeMessageLines;
	}

	/**
	 * Synchronized like createException, so the list is never read while a line is being added.
	 */
	public synchronized void addLine(@NotNull String line) {
		lines.add(line);
		reporter.show(line);
		if (progressMessage != null) {
			progressMessage.show(line);
		}
		if (pipeMessageLines) {
			reporter.report(line);
		}
	}

	@NotNull
	public synchronized ExitCodeException createException(@NotNull String command, int exitCode) {
		// For command "fetch" and exit code 128 the text starts "git fetch failed with exit code
		// 128", and each collected line follows on its own line.
		final StringBuilder message = new StringBuilder("git " + command + " failed with exit code " + exitCode);
		for (String line : lines) {
			message.append('\n').append(line);
		}
		return new ExitCodeException(message.toString(), exitCode);
	}
}
