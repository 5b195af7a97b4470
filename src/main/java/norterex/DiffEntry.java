package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path as it is in a commit's tree and in the index: its ids and modes on both sides, the index stages it has
 * (as {@link EntryStage} masks) and how the two differ. A change of a repository's file that is compared and
 * whose hunks are saved or reverted also knows its repository and the sides compared: the new side (working tree or
 * a commit), the old side where it is a commit, and for a working-tree side its {@link IndexMode}.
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
	@Nullable
	private final Repository3 repository;
	@Nullable
	private final PathPrefix oldPath;
	@Nullable
	private final SideType newSide;
	@Nullable
	private final SideType oldSide;
	@Nullable
	private final IndexMode indexMode;
	@Nullable
	private final ChangeKind changeKind;
	private final boolean conflicted;

	DiffEntry(@NotNull String path, @Nullable ObjectId oldId, @Nullable FileMode oldMode, @Nullable ObjectId newId, @Nullable FileMode newMode, int stages, boolean intentToAdd) {
		this.path = UrlFactory.of(path);
		this.oldId = oldId;
		this.oldMode = oldMode;
		this.newId = newId;
		this.newMode = newMode;
		this.stages = stages;
		this.intentToAdd = intentToAdd;
		this.repository = null;
		this.oldPath = null;
		this.newSide = null;
		this.oldSide = null;
		this.indexMode = null;
		this.changeKind = null;
		this.conflicted = false;
	}

	public DiffEntry(@NotNull Repository3 repository, @NotNull String path, @Nullable String oldPath, @NotNull SideType newSide, @Nullable SideType oldSide,
	                 @Nullable IndexMode indexMode, @NotNull ChangeKind changeKind, boolean conflicted) {
		this.path = UrlFactory.of(path);
		this.oldId = null;
		this.oldMode = null;
		this.newId = null;
		this.newMode = null;
		this.stages = 0;
		this.intentToAdd = false;
		this.repository = repository;
		this.oldPath = oldPath != null ? PathPrefix.of(oldPath) : null;
		this.newSide = newSide;
		this.oldSide = oldSide;
		this.indexMode = indexMode;
		this.changeKind = changeKind;
		this.conflicted = conflicted;
	}

	/**
	 * The path where the old side had the file, and the old side, where that side is a commit; else null.
	 */
	@Nullable
	public static EnvPair getOldSource(@NotNull DiffEntry entry) {
		if (!(entry.oldSide instanceof CommitSide)) {
			return null;
		}
		return new EnvPair(entry.oldPath != null ? entry.oldPath : entry.getRepoPath(), entry.oldSide);
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	@NotNull
	public PathPrefix getRepoPath() {
		return PathPrefix.of(path.getPath());
	}

	@Nullable
	public PathPrefix getOldPath() {
		return oldPath;
	}

	@NotNull
	public Repository3 getRepository() {
		return Check.notNull(repository);
	}

	@NotNull
	public SideType getNewSide() {
		return Check.notNull(newSide);
	}

	@Nullable
	public SideType getOldSide() {
		return oldSide;
	}

	/**
	 * The file on the new side in the repository's working tree.
	 */
	@NotNull
	public RepoRef getUrl() {
		return new RepoRef(getRepository().getRootPath(), path);
	}

	/**
	 * The file on the old side, under its old path where it was renamed; null without an old side.
	 */
	@Nullable
	public RepoRef getOldUrl() {
		if (oldSide == null) {
			return null;
		}
		return new RepoRef(getRepository().getRootPath(), oldPath != null ? UrlFactory.of(oldPath.asString()) : path);
	}

	/**
	 * The commit the change belongs to, where its new side is one.
	 */
	@Nullable
	public CommitSide getRevisionRef() {
		return newSide instanceof CommitSide ? (CommitSide) newSide : null;
	}

	/**
	 * {@link SideKind#RIGHT} for a change of the working tree or index, {@link SideKind#LEFT} for a commit's
	 * deletion (only the old content is there), else {@link SideKind#BOTH}.
	 */
	@NotNull
	public SideKind getSide() {
		if (newSide == SideType.WORKING_TREE || newSide == SideType.INDEX) {
			return SideKind.RIGHT;
		}
		return changeKind == ChangeKind.DELETED || changeKind == ChangeKind.REMOVED ? SideKind.LEFT : SideKind.BOTH;
	}

	@Nullable
	public IndexMode getIndexMode() {
		return indexMode;
	}

	@NotNull
	public ChangeKind getChangeKind() {
		return Check.notNull(changeKind);
	}

	public boolean isConflicted() {
		return conflicted;
	}

	/**
	 * What the compared content depends on besides the path and the sides: the kind of change and the ids compared.
	 */
	@NotNull
	public Object getContentKey() {
		return new Pair(changeKind, new Pair(oldId, newId));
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
