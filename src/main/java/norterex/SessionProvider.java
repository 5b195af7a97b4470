package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the git executable the application's sessions run their commands with.
 */
public interface SessionProvider {
	@NotNull
	GitExecutable createExecutable(boolean multiThreaded, @NotNull ProgressMonitor monitor);
}
