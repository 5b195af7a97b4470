package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Stops Git-LFS storing the files matching the pattern the user enters.
 */
public final class LfsUntrackAction extends BaseSelectAction {
	public LfsUntrackAction(@NotNull Repo repo, @NotNull ServiceContext context) {
		super(new LfsCommand("LFS Untrack", "untrack", "Stop storing matching files with Git-LFS", "Pattern", context), repo);
	}
}
