package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The output of a git command: its lines go to the handler, and its error lines are kept for the exit code check.
 */
public class GitOutput extends ExitCodeChecker {
	private final OutputHandler handler;
	private final StringBuilder errorOutput = new StringBuilder();

	public GitOutput(@NotNull OutputHandler handler, @Nullable ProgressMessage progressMessage) {
		super(Reporter.SILENT, progressMessage);
		this.handler = handler;
	}

	public void onOutput(@NotNull String line) {
		handler.onOutput(line);
	}

	@Override
	public synchronized void addLine(@NotNull String line) {
		super.addLine(line);
		errorOutput.append(line).append('\n');
		handler.onError(line);
	}

	@Nullable
	public synchronized String getErrorOutput() {
		return errorOutput.length() > 0 ? errorOutput.toString() : null;
	}

	@NotNull
	public ExitCodeException toException(@NotNull String command, int exitCode) {
		return createException(command, exitCode);
	}
}
