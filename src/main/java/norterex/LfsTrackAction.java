package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lets Git-LFS store the files matching the pattern the user enters.
 */
public final class LfsTrackAction extends BaseSelectAction {
	public LfsTrackAction(@NotNull Repo repo, @NotNull ServiceContext context) {
		super(new LfsCommand("LFS Track", "track", "Store matching files with Git-LFS", "Pattern", context), repo);
	}
}
