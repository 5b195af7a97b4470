package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Git executable that commands run.
 */
public interface GitSettings {
	@NotNull
	GitExecutable getGitExecutable();
}
