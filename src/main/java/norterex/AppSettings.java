package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's settings a task runs with.
 */
public class AppSettings implements OpenOptions {
	private final ConfigFactory gitExecutable;

	public AppSettings(@NotNull ConfigFactory gitExecutable) {
		this.gitExecutable = gitExecutable;
	}

	@NotNull
	public ConfigFactory getGitExecutable() {
		return gitExecutable;
	}

	@NotNull
	@Override
	public GitConfig toFlags() {
		return gitExecutable.toFlags();
	}
}
