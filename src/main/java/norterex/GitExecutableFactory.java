package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the git executable a session runs its commands with; with backendChecking, one for checks in the
 * background that shows no prompts.
 */
public interface GitExecutableFactory extends SessionProvider {
	@NotNull
	GitExecutable createSession(boolean backendChecking, @NotNull ProgressMonitor async);

	@NotNull
	@Override
	default GitExecutable createExecutable(boolean multiThreaded, @NotNull ProgressMonitor monitor) {
		return createSession(multiThreaded, monitor);
	}
}
