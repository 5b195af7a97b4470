package norterex;

/**
 * A small mark drawn over a file's icon.
 */
public enum Overlay {
	selfLocked, othersLocks, lockable
}
