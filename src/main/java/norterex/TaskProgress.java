/*
 * Pairs the reporter a running task writes messages to with an optional credentials runner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a running task reports its messages.
 */
public class TaskProgress {
	private final Reporter reporter;
	@Nullable
	private final TaskRunner credentials;

	public TaskProgress(@NotNull Reporter reporter) {
		this.reporter = reporter;
		// The reporter-only form has no credentials, so getCredentials callers must handle null.
		this.credentials = null;
	}

	public TaskProgress(@NotNull TaskRunner credentials, @NotNull ProgressMonitor monitor) {
		// A monitor that is itself a Reporter is used directly; any other monitor falls back to
		// Reporter.DEFAULT.
		this.reporter = monitor instanceof Reporter ? (Reporter) monitor : Reporter.DEFAULT;
		this.credentials = credentials;
	}

	@NotNull
	public Reporter getReporter() {
		return reporter;
	}

	@Nullable
	public TaskRunner getCredentials() {
		return credentials;
	}
}
