package norterex;

import org.jetbrains.annotations.NotNull;

public final class SplitRules {
	private SplitRules() {
	}

	/**
	 * Whether the history of the window's repository can be rewritten now: it is writable and no operation is in progress.
	 */
	public static boolean canSplit(@NotNull Repo repo) {
		return RebaseSupport.canRebase(repo.getState(true));
	}
}
