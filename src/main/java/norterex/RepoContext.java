package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository a task works on, with the commands it runs there.
 */
public class RepoContext extends Repository3 implements AutoCloseable {
	private final RepoRef ref;
	private final ConfigFactory environment;
	@Nullable
	private GitRepository2 repository;

	public RepoContext(@NotNull RepoRef ref, @NotNull ConfigFactory environment) {
		super(ref.getLocation(), environment);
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
	public RepoCommandExecutor getBranchOps() {
		return getExecutor();
	}

	@NotNull
	public RepoCommandExecutor getRefUpdater() {
		return getExecutor();
	}

	@NotNull
	public RepoCommandExecutor getCommitter() {
		return getExecutor();
	}

	@NotNull
	public ClientFactory getEnvironmentFactory() {
		return new ClientFactory(environment);
	}

	public boolean isSvn() {
		return GitRepository2.isSvnRepository(getRepository());
	}

	@NotNull
	public SvnSubmoduleOperator getSvnSubmoduleOperator() {
		return new SvnSubmoduleOperator(ref.getLocation(), environment);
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

	/**
	 * The commits of the conflict sides of submodules; level is the submodule depth, null for this repository.
	 */
	@NotNull
	public ConflictCommand commitsFor(@Nullable Integer level) {
		return getConflicts();
	}

	@NotNull
	public ConflictCommand getStatusScanner() {
		return getConflicts();
	}

	@NotNull
	public ConflictCommand getCheckoutOps() {
		return getConflicts();
	}

	@NotNull
	public ConflictCommand getIndexOperation() {
		return getConflicts();
	}

	@NotNull
	public PathResolver getPathResolver() {
		return new PathResolver(ref.getLocation());
	}

	@NotNull
	public ClientFactory getClientFactory() {
		return new ClientFactory(environment);
	}

	@NotNull
	public ConflictCommand getConflicts() {
		return new ConflictCommand(ref.getLocation(), environment);
	}

	/**
	 * Reads the versions of the repository's files.
	 */
	@NotNull
	public RepositoryAccess openView(int level) {
		return new RepositoryAccess(new Repository3(ref.getLocation(), environment));
	}

	/**
	 * The repository, opened on first use and closed with this context.
	 */
	@NotNull
	public synchronized GitRepository2 getRepository() {
		if (repository == null) {
			repository = openRepository();
		}
		return repository;
	}

	@NotNull
	public GitRepository2 getGitRepository() {
		return getRepository();
	}

	@NotNull
	public CommitLog getCommitLog() {
		return new CommitLog(getRepository().getRepository());
	}

	@NotNull
	public WorkingTreeStatus getIndex() throws GitException {
		return WorkingTreeStatus.read(getIndexUpdater());
	}

	@NotNull
	public WorkingTreeStatus getWorkingTree() throws GitException {
		return WorkingTreeStatus.read(getIndexUpdater());
	}

	@NotNull
	public IndexUpdater getCommandRunner() {
		return getIndexUpdater();
	}

	@NotNull
	public SubmoduleCache getSubmoduleCache() {
		return new SubmoduleCache(ref.getLocation(), environment);
	}

	/**
	 * Reads the repository's HEAD and index, keeping the last cacheSize entries it looked up.
	 */
	@NotNull
	public TreeLookup getTreeLookup(int cacheSize) {
		return new TreeLookup(this, cacheSize);
	}

	/**
	 * The key the repository's settings are kept under.
	 */
	@NotNull
	public Path getRepositoryKey() {
		return RepoRef.toKey(ref);
	}

	@NotNull
	public AppSettings getSettings() {
		return new AppSettings(environment);
	}

	/**
	 * Whether the location is the working tree of a git repository.
	 */
	public boolean isValid() {
		return GitRepository2.isWorkingTreeRoot(ref.getLocation(), getConfig());
	}

	/**
	 * Whether the location holds a git repository of its own.
	 */
	public boolean isLocal() {
		return isValid();
	}

	@NotNull
	public ConfigFactory getRunner() {
		return environment;
	}

	@NotNull
	public Options getOptions() {
		return Options.DEFAULT;
	}

	/**
	 * Whether the repository has been opened in this context.
	 */
	public synchronized boolean isLoaded() {
		return repository != null;
	}

	/**
	 * Whether HEAD of the repository points at a commit rather than a branch.
	 */
	public static boolean isDetached(@NotNull GitRepository2 repository, @NotNull ConfigFactory environment) throws GitException {
		return new RepoCommandExecutor(repository.getDirectory(), environment).readBranch() == null;
	}

	@NotNull
	public RepoCommandExecutor getRemoteRunner() {
		return getExecutor();
	}

	/**
	 * Where HEAD points now, read afresh.
	 */
	@NotNull
	public HeadState getHeadState() {
		final GitRepository2 current = openRepository();
		try {
			return new HeadState(current.getHead());
		} finally {
			current.close();
		}
	}

	/**
	 * The repository's refs as they are now.
	 */
	@NotNull
	public RefResolver getRefs() throws GitException {
		return RefResolver.read(getExecutor());
	}

	@NotNull
	private GitRepository2 openRepository() {
		return new GitRepository2(ref.getLocation(), new RepositoryRegistry(), getConfig(), new IndexStateReader(), ProcessCommand.DEFAULT);
	}

	@Override
	public synchronized void close() {
		if (repository != null) {
			repository.close();
			repository = null;
		}
	}
}
