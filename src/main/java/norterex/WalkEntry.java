package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file reached by a tree walk.
 */
public class WalkEntry {
	private final WorkingTreeFile file;

	public WalkEntry(@NotNull WorkingTreeFile file) {
		this.file = file;
	}

	@NotNull
	public WorkingTreeFile getFile() {
		return file;
	}
}
