package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a background task leaves to be done in the UI thread once it has finished.
 */
@FunctionalInterface
public interface TaskResult {
	void runInEdt(@NotNull ProgressMonitor monitor);
}
