package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository opened for the application's git commands, with the executable they run with.
 */
public final class OpenedRepository {
	@NotNull
	private final RepoRef repository;
	@NotNull
	private final GitExecutable executable;

	private OpenedRepository(@NotNull RepoRef repository, @NotNull GitExecutable executable) {
		this.repository = repository;
		this.executable = executable;
	}

	/**
	 * Opens the repository; a checked one must have its root at the location given.
	 */
	@NotNull
	public static OpenedRepository open(@NotNull RepoRef repository, boolean checked, @NotNull GitExecutable executable) {
		if (checked) {
			Check.isTrue(GitRepository2.isRepositoryRoot(repository.getRootPath(), executable.getConfig()), "No repository at " + repository.getRootPath());
		}
		return new OpenedRepository(repository, executable);
	}
}
