package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Whether Git-LFS can lock a file, and the lock on it if there is one.
 */
public final class LockState {
	public static final LockState NONE = new LockState(null, false);

	@Nullable
	private final LfsLock lock;
	private final boolean lockable;

	public LockState(@Nullable LfsLock lock, boolean lockable) {
		this.lock = lock;
		this.lockable = lockable;
	}

	@Nullable
	public LfsLock getLock() {
		return lock;
	}

	public boolean isLockable() {
		return lockable;
	}
}
