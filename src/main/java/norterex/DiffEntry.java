package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path as it is in a commit's tree and in the index: its ids and modes on both sides, the index stages it has
 * (as {@link EntryStage} masks) and how the two differ.
 */
public final class DiffEntry {
	@NotNull
	private final UrlFactory path;
	@Nullable
	private final ObjectId oldId;
	@Nullable
	private final FileMode oldMode;
	@Nullable
	private final ObjectId newId;
	@Nullable
	private final FileMode newMode;
	private final int stages;
	private final boolean intentToAdd;

	DiffEntry(@NotNull String path, @Nullable ObjectId oldId, @Nullable FileMode oldMode, @Nullable ObjectId newId, @Nullable FileMode newMode, int stages, boolean intentToAdd) {
		this.path = UrlFactory.of(path);
		this.oldId = oldId;
		this.oldMode = oldMode;
		this.newId = newId;
		this.newMode = newMode;
		this.stages = stages;
		this.intentToAdd = intentToAdd;
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	public int getStages() {
		return stages;
	}

	/**
	 * A file or a submodule; null for any other entry.
	 */
	@Nullable
	public EntryKind getKind() {
		final FileMode mode = newMode != null ? newMode : oldMode;
		if (mode == FileMode.GITLINK) {
			return EntryKind.submodule;
		}
		return mode != null && mode.getObjectType() == org.eclipse.jgit.lib.Constants.OBJ_BLOB ? EntryKind.file : null;
	}

	@NotNull
	public DiffType getDiffType() {
		if (oldId == null) {
			return intentToAdd ? DiffType.intentToAdd : DiffType.added;
		}
		if (newId == null) {
			return DiffType.removed;
		}
		return oldId.equals(newId) && oldMode == newMode ? DiffType.unchanged : DiffType.modified;
	}

	@Nullable
	public CommitId getOldId() {
		return CacheIds.ofNullable(oldId);
	}

	@Nullable
	public CommitId getNewId() {
		return CacheIds.ofNullable(newId);
	}

	@Nullable
	public EntryType getOldMode() {
		return oldMode != null ? EntryType.fromFileMode(oldMode) : null;
	}

	@Nullable
	public EntryType getNewMode() {
		return newMode != null ? EntryType.fromFileMode(newMode) : null;
	}
}
