package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names what a computation runs for (such as a repository's refresh) in the log.
 */
public final class LogInfo {
	private final String label;

	public LogInfo(@NotNull String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
