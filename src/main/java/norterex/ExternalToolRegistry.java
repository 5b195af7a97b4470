package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The merge tools the user has configured, each for a file name pattern.
 */
public final class ExternalToolRegistry {
	private final boolean enabled;
	private final boolean refreshAfterExit;
	private final List<String> patterns = new ArrayList<>();
	private final List<ConflictSolverTool> solvers = new ArrayList<>();

	public ExternalToolRegistry(boolean enabled, boolean refreshAfterExit) {
		this.enabled = enabled;
		this.refreshAfterExit = refreshAfterExit;
	}

	public void add(@NotNull String pattern, @NotNull ConflictSolverTool solver) {
		patterns.add(pattern);
		solvers.add(solver);
	}

	/**
	 * The first merge tool for the file name; the built-in conflict solver if none matches.
	 */
	@NotNull
	public ConflictSolverTool getConflictSolver(@NotNull String name) {
		for (int i = 0; i < patterns.size(); i++) {
			if (DiffTool.matches(patterns.get(i), name)) {
				return solvers.get(i);
			}
		}
		return ConflictSolverTool.BUILT_IN;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRefreshAfterExit() {
		return refreshAfterExit;
	}
}
