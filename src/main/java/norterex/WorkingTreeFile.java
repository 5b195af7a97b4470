package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the working tree by its path relative to the root, with its rename if one was detected.
 */
public class WorkingTreeFile {
	private final String path;
	@Nullable
	private final RenameInfo rename;

	public WorkingTreeFile(@NotNull String path, @Nullable RenameInfo rename) {
		this.path = path;
		this.rename = rename;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@Nullable
	public RenameInfo getRename() {
		return rename;
	}
}
