package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The view that resolves conflicts: it tells whether its sides are shown swapped and opens the conflict solver for a file.
 */
public interface ResolveListener extends SideSwapSource {
	void openConflictSolver(@NotNull RepoRef file);
}
