package norterex;

import org.eclipse.jgit.diff.DiffEntry.ChangeType;
import org.jetbrains.annotations.NotNull;

/**
 * A row of a file's log: the file's path and how the commit changed it.
 */
public class FileLogEntry implements LogEntry {
	private final String path;
	private final ChangeType state;

	public FileLogEntry(@NotNull String path, @NotNull ChangeType state) {
		this.path = path;
		this.state = state;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@NotNull
	public ChangeType getState() {
		return state;
	}
}
