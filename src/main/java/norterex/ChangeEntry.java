package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the working-tree status: its states in the index and the working tree and what they rest on.
 */
public class ChangeEntry extends ScannedPath {
	private final boolean exists;
	private final boolean duplicate;
	@Nullable
	private final IndexChange indexChange;
	@NotNull
	private final ChangeDetails changeKind;
	@NotNull
	private final LfsPointerChange lfsPointerChange;
	private final boolean lockable;
	private final long size;
	private final long lastModified;

	/**
	 * A file as a status scan reports it.
	 *
	 * @param  path          the path as the index spells it
	 * @param  oldPath       the path as the working tree spells it
	 * @param  exists        whether the working tree holds the file
	 * @param  duplicate     whether the index holds the file more than once
	 * @param  indexChange   the index side; null for an untracked or ignored file
	 * @param  lockable      whether the attributes mark the file Git-LFS lockable
	 * @param  lastModified  in milliseconds
	 */
	public ChangeEntry(@NotNull UrlFactory path, @NotNull UrlFactory oldPath, boolean exists, boolean duplicate, @Nullable IndexChange indexChange,
	                   @NotNull ChangeDetails changeKind, @NotNull LfsPointerChange lfsPointerChange, boolean lockable, long size, long lastModified) {
		super(path, oldPath);
		this.exists = exists;
		this.duplicate = duplicate;
		this.indexChange = indexChange;
		this.changeKind = changeKind;
		this.lfsPointerChange = lfsPointerChange;
		this.lockable = lockable;
		this.size = size;
		this.lastModified = lastModified;
	}

	/**
	 * For a row that gives its states itself.
	 */
	protected ChangeEntry(@NotNull UrlFactory path) {
		this(path, path, true, false, null, new ChangeDetails(ChangeKind.UNCHANGED, false, false, false, false, null), LfsPointerChange.NONE, false, -1L, -1L);
	}

	/**
	 * A path to refresh, with what changed there.
	 */
	public ChangeEntry(@NotNull UrlFactory path, @NotNull ChangeKind kind) {
		this(path, path, true, false, null, new ChangeDetails(kind, false, false, false, false, null), LfsPointerChange.NONE, false, -1L, -1L);
	}

	@NotNull
	public ChangeDetails getChangeKind() {
		return changeKind;
	}

	@Nullable
	public IndexChange getIndexChange() {
		return indexChange;
	}

	/**
	 * The file as the list shows it.
	 */
	@NotNull
	public File getDisplayFile() {
		return new File(getOldPath().getPath());
	}

	@NotNull
	public File getFile() {
		return new File(getPath().getPath());
	}

	/**
	 * The name the file had before it was renamed; null if it wasn't.
	 */
	@Nullable
	public String getOriginalName() {
		return null;
	}

	/**
	 * Whether the list holds the file more than once.
	 */
	public boolean isDuplicate() {
		return duplicate;
	}

	@Nullable
	public IndexState getIndexState() {
		return indexChange != null ? indexChange.getType().getIndexState() : null;
	}

	@Nullable
	public WorktreeState getWorkTreeState() {
		switch (changeKind.getKind()) {
		case DIRTY:
		case MODIFIED:
			return changeKind.isTypeChanged() ? WorktreeState.TYPE_CHANGED : WorktreeState.MODIFIED;
		case DELETED:
			return changeKind.isTypeChanged() ? WorktreeState.TYPE_CHANGED : WorktreeState.MISSING;
		case UNTRACKED:
			return WorktreeState.UNVERSIONED;
		case IGNORED:
			return WorktreeState.IGNORED;
		case SKIP_WORKTREE:
		case SKIP_WORKTREE_UNCHECKED:
			return WorktreeState.SKIPPED;
		case SKIPPED:
			return WorktreeState.EXCLUDED;
		case RENAMED:
			return WorktreeState.RENAMED;
		default:
			return WorktreeState.UNCHANGED;
		}
	}

	@Nullable
	public IndexMode getIndexMode() {
		return null;
	}

	@Nullable
	public RenameInfo getRenameInfo() {
		return null;
	}

	/**
	 * For a conflicted file, which sides hold it.
	 */
	@Nullable
	public ConflictType getConflictType() {
		if (indexChange == null || indexChange.getType() != FileType.CONFLICT) {
			return null;
		}
		final ContentKind sides = indexChange.getContentKind();
		if (sides == null) {
			return ConflictType.BOTH_MODIFIED;
		}
		switch (sides) {
		case OURS:
			return ConflictType.DELETED_BY_US;
		case OURS_ONLY:
			return ConflictType.ADDED_BY_THEM;
		case THEIRS:
			return ConflictType.DELETED_BY_THEM;
		default:
			return ConflictType.ADDED_BY_US;
		}
	}

	@Nullable
	public TreeEntry getTreeEntry() {
		return null;
	}

	@Nullable
	public TreeDifference getTreeDifference() {
		return null;
	}

	@Nullable
	public LockEntry getLockEntry() {
		return null;
	}

	@NotNull
	public LockState getLockState() {
		return lockable ? new LockState(null, true) : LockState.NONE;
	}

	@Override
	public String toString() {
		return getOldPath() + " " + changeKind + (indexChange != null ? " [" + indexChange + "]" : "") + (exists ? "" : " (missing)")
		       + (duplicate ? " (duplicate)" : "") + " " + lfsPointerChange + ", " + size + " bytes, " + lastModified;
	}
}
