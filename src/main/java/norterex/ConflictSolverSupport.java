package norterex;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * Solves the conflict of a file, in a configured merge tool or in the conflict solver window.
 */
public interface ConflictSolverSupport {
	boolean hasExternalTool(String tool);

	@Nullable
	TaskResult resolveConflict(RepoRef file, ConflictInfo conflict, SourceCalculator sourceCalculator, ProgressMonitor progress) throws IOException;
}
