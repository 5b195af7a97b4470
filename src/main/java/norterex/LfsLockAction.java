package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Locks the file the user enters on the Git-LFS server.
 */
public final class LfsLockAction extends BaseSelectAction {
	public LfsLockAction(@NotNull Repo repo, @NotNull ServiceContext context) {
		super(new LfsCommand("LFS Lock", "lock", "Lock a file on the Git-LFS server", "Path", context), repo);
	}
}
