package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file reached by a tree walk; a walk of a commit's changes also gives the blobs before and after.
 */
public class WalkEntry {
	private final WorkingTreeFile file;
	@Nullable
	private final ObjectId oldId;
	@Nullable
	private final ObjectId newId;

	public WalkEntry(@NotNull WorkingTreeFile file) {
		this(file, null, null);
	}

	public WalkEntry(@NotNull WorkingTreeFile file, @Nullable ObjectId oldId, @Nullable ObjectId newId) {
		this.file = file;
		this.oldId = oldId;
		this.newId = newId;
	}

	@NotNull
	public WorkingTreeFile getFile() {
		return file;
	}

	@Nullable
	public ObjectId getOldId() {
		return oldId;
	}

	@Nullable
	public ObjectId getNewId() {
		return newId;
	}
}
