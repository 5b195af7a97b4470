package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository a task works on, with the commands it runs there.
 */
public class RepoContext implements AutoCloseable {
	private final RepoRef ref;
	private final ConfigFactory environment;

	public RepoContext(@NotNull RepoRef ref, @NotNull ConfigFactory environment) {
		this.ref = ref;
		this.environment = environment;
	}

	@NotNull
	public RepoRef getRef() {
		return ref;
	}

	@NotNull
	public ConfigFactory getEnvironment() {
		return environment;
	}

	@NotNull
	public OpenOptions getOpenOptions() {
		return GitConfig.DEFAULT;
	}

	@NotNull
	public GitRepository2 getRepository() {
		return new GitRepository2(ref.getLocation(), new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
	}

	/**
	 * The program's settings for git, with which the task opens further repositories.
	 */
	@NotNull
	public GitConfig getConfig() {
		return GitConfig.DEFAULT;
	}

	@NotNull
	public RepoCommandExecutor getBranchConfig() {
		return getExecutor();
	}

	@NotNull
	public RepoCommandExecutor getRefDatabase() {
		return getExecutor();
	}

	@NotNull
	public RepoCommandExecutor getExecutor() {
		return new RepoCommandExecutor(ref.getLocation(), environment);
	}

	@NotNull
	public IndexUpdater getIndexUpdater() {
		return new IndexUpdater(ref.getLocation(), environment);
	}

	@NotNull
	public BisectCommand getBisect() {
		return new BisectCommand(ref.getLocation(), environment);
	}

	@NotNull
	public SubmoduleOperator getSubmoduleOperator() {
		return new SubmoduleOperator(ref.getLocation(), environment);
	}

	@NotNull
	public ConflictCommand getConflicts() {
		return new ConflictCommand(ref.getLocation(), environment);
	}

	@Override
	public void close() {
	}
}
