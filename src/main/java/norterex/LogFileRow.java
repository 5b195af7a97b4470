/*
 * A file row of the Log's Files view that holds its repository, path, change type and, for a
 * rename, where it came from. The one path is handed to the superclass and is also returned as the
 * renamed path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the Log's Files view with how it changed.
 */
public final class LogFileRow extends FileItem implements LogRow {
	@NotNull
	private final Repository3 repository;
	@NotNull
	private final UrlFactory path;
	@NotNull
	private final ChangeType changeType;
	@Nullable
	private final RenameInfo renameInfo;

	public LogFileRow(@NotNull Repository3 repository, @NotNull UrlFactory path, @NotNull ChangeType changeType, @Nullable RenameInfo renameInfo) {
		super(path);
		this.repository = repository;
		this.path = path;
		this.changeType = changeType;
		this.renameInfo = renameInfo;
	}

	@NotNull
	@Override
	public Repository3 getRepository() {
		return repository;
	}

	@NotNull
	@Override
	public UrlFactory getRenamedPath() {
		return path;
	}

	@Nullable
	@Override
	public RenameInfo getRenameInfo() {
		return renameInfo;
	}

	@NotNull
	public ChangeType getChangeType() {
		return changeType;
	}

	@Override
	public String toString() {
		// Gives the change type and path, and the source path for a rename; e.g. type T, path b
		// and source a give "T b (from a)".
		return changeType + " " + path + (renameInfo != null ? " (from " + renameInfo.getSourcePath() + ")" : "");
	}
}
