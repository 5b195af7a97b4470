package norterex;

/**
 * What changed: the scopes a change notification names (the repository, its submodules, a file...), and in a status
 * scan how a working-tree file differs from its index entry.
 */
public enum ChangeKind {
	REPOSITORY, CHANGED, SUBMODULES, FILE, ADDED, COMMITTED, UNMODIFIED,
	UNCHANGED, UNCHECKED, FULL, MODIFIED, DIRTY, RENAMED, DELETED, REMOVED, UNTRACKED, IGNORED, SKIPPED, SKIP_WORKTREE, SKIP_WORKTREE_UNCHECKED, SET;

	/**
	 * The letter git status --short shows in the working-tree column.
	 */
	public char getCode() {
		switch (this) {
		case MODIFIED:
		case DIRTY:
			return 'M';
		case RENAMED:
			return 'R';
		case DELETED:
			return 'D';
		case UNTRACKED:
			return '?';
		case IGNORED:
			return '!';
		case SKIPPED:
		case SKIP_WORKTREE:
		case SKIP_WORKTREE_UNCHECKED:
			return 'S';
		default:
			return ' ';
		}
	}

	/**
	 * Whether the change took the named thing away.
	 */
	public boolean isRemoval() {
		return this == DELETED || this == REMOVED;
	}
}
