package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.errors.RevisionSyntaxException;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An open repository as the UI sees it.
 */
public class RepoState extends Repository3 implements RepositoryLease, RepositoryNode {
	@Nullable
	private final RepoStatus status;
	@Nullable
	private final ScanState state;
	@Nullable
	private final ScanResult result;

	public RepoState(@NotNull Path directory, @NotNull ConfigFactory environment) {
		this(new RepoBuilder(directory, environment, null, null, null));
	}

	protected RepoState(@NotNull RepoBuilder builder) {
		super(builder.path, builder.environment);
		this.status = builder.status;
		this.state = builder.state;
		this.result = builder.result;
	}

	@NotNull
	protected static RepoBuilder createBuilder(@NotNull Path path, @NotNull GitConfig config, @Nullable RepoStatus status) {
		return new RepoBuilder(path, ConfigFactory.getDefault(), status, null, null);
	}

	/**
	 * Reads the repository's refs and, where it has an index, scans its working tree; the state is READY.
	 */
	@NotNull
	protected static RepoState createState(@NotNull Path path, boolean isRoot, @NotNull GitRepository2 repository, @Nullable IndexSnapshot indexState, @NotNull Options options,
	                                       @Nullable Path gitExecutable, @NotNull Function<RepoBuilder, RepoState> factory) {
		final ConfigFactory environment = gitExecutable != null ? new ConfigFactory(gitExecutable) : ConfigFactory.getDefault();
		ScanResult result = null;
		if (indexState != null) {
			final ScanDirs dirs = new ScanDirs();
			dirs.put(UrlFactory.ROOT, PathState.RECURSIVE);
			final StatusScanner scanner = StatusScanner.create(dirs, ScanRequest.of(repository, gitExecutable), options.isScanUntrackedDirs(), options.isEvaluateLfs());
			result = scanner.scanPaths(new ScanRanges(dirs.getDirectories(), false), new ScanListener() {
				@Override
				public void onChange(@NotNull ChangeEntry entry) {
				}

				@Override
				public void onEntry(@NotNull EntryResult entry, @NotNull PathState state) {
				}

				@Override
				public void onStatus(@NotNull StatusEntry entry) {
				}
			});
		}
		return factory.apply(new RepoBuilder(path, environment, RepoStatus.READY, ScanState.read(repository), result));
	}

	/**
	 * The repository as it is now: its refs read, its working tree not scanned.
	 */
	@NotNull
	public static RepoState create(@NotNull Path directory, @NotNull GitRepository2 repository, @NotNull OpenOptions options, @Nullable Path gitExecutable) {
		final ConfigFactory environment = gitExecutable != null ? new ConfigFactory(gitExecutable) : ConfigFactory.getDefault();
		return new RepoState(new RepoBuilder(directory, environment, RepoStatus.READY, ScanState.read(repository), null));
	}

	/**
	 * The state of a repository whose refs are not read, e.g. one that could not be opened.
	 */
	@NotNull
	public static RepoState create(@NotNull Path directory, @NotNull RepoStatus status) {
		return new RepoState(new RepoBuilder(directory, ConfigFactory.getDefault(), status, null, null));
	}

	/**
	 * The state with the repository's refs read anew.
	 */
	@NotNull
	public static RepoState update(@NotNull RepoState state, @NotNull GitRepository2 repository) {
		return new RepoState(new RepoBuilder(state.getDirectory(), state.getEnvironment(), state.status, ScanState.read(repository), state.result));
	}

	/**
	 * LOCAL or READY for a repository of the model; null where it is not yet known.
	 */
	@Nullable
	public RepoStatus getStatus() {
		return status;
	}

	@Nullable
	public ScanState getState() {
		return state;
	}

	@Nullable
	public ScanResult getResult() {
		return result;
	}

	@NotNull
	public RepositoryLease getLease() {
		return this;
	}

	@NotNull
	public RepoRef getRepoRef() {
		return new RepoRef(getDirectory());
	}

	/**
	 * The state of the rebase in progress in the context's repository; null if there is none.
	 */
	@Nullable
	public static ItemInfo getInfo(@NotNull RepoContext env) {
		try {
			return ItemInfo.read(env.getRepository().getRepository().getRepositoryHandle().getRepository());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ConfigInvalidException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * DirectoryLayout where the repository's git directory is found, else DEFAULT.
	 */
	@NotNull
	public RepositoryLayout getInfo() {
		return GitRepository2.findAdminDir(getDirectory()) != null ? DirectoryLayout.INSTANCE : RepositoryLayout.DEFAULT;
	}

	/**
	 * EMPTY while the repository has no commit yet, else NORMAL.
	 */
	@NotNull
	public RepositoryKind getKind() {
		try {
			new RepoCommandExecutor(getDirectory(), getEnvironment()).readHead();
			return RepositoryKind.NORMAL;
		}
		catch (GitException e) {
			return RepositoryKind.EMPTY;
		}
	}

	@Override
	@Nullable
	public RefName getRefName() {
		return getCurrentRef();
	}

	/**
	 * The checked-out branch, null with a detached HEAD or where git can't tell.
	 */
	@Nullable
	public RefName getCurrentRef() {
		try {
			final String branch = new RepoCommandExecutor(getDirectory(), getEnvironment()).readBranch();
			return branch != null ? RefName.fromName(branch) : null;
		}
		catch (GitException e) {
			return null;
		}
	}

	/**
	 * The remotes, SVN servers and branch tracking the repository's configuration sets up.
	 */
	@NotNull
	public RemoteConfig2 getRemoteConfig() {
		return RemoteConfig2.fromPath(getDirectory(), getEnvironment());
	}

	/**
	 * The repository's git settings over the user's; null where they can't be read.
	 */
	@Nullable
	public RepoSettings getSettings() {
		try {
			return RepoConfig.of(getDirectory(), GitConfig.DEFAULT);
		}
		catch (GitException e) {
			return null;
		}
	}

	/**
	 * The refs and the remote configuration as they are now.
	 */
	@NotNull
	public RepoSnapshot getSnapshot() {
		return new RepoSnapshot(getResolver(), RemoteConfig2.fromPath(getDirectory(), GitConfig.DEFAULT));
	}

	@NotNull
	public Repository3 getRepository() {
		return this;
	}

	/**
	 * The author the repository's commits get: user.name and user.email as configured; null where no name is.
	 */
	@Nullable
	public PersonIdentInfo getAuthor() {
		final RepoConfig config;
		try {
			config = RepoConfig.of(getDirectory(), GitConfig.DEFAULT);
		}
		catch (GitException e) {
			return null;
		}
		final String name = config.getValue(ConfigKeys.USER_NAME);
		final String email = config.getValue(ConfigKeys.USER_EMAIL);
		return name == null ? null : PersonIdentInfo.of(new PersonIdent(name, email != null ? email : ""));
	}

	/**
	 * The branch HEAD is on; null for a detached HEAD.
	 */
	@Nullable
	public RefName getActiveRef() {
		return RemoteConfig2.fromPath(getDirectory(), GitConfig.DEFAULT).getCurrentBranch();
	}

	/**
	 * The branch HEAD is on where it is joined to an SVN server; null otherwise.
	 */
	@Nullable
	public BranchHead getHead() {
		final RemoteConfig2 config = RemoteConfig2.fromPath(getDirectory(), GitConfig.DEFAULT);
		final RefName branch = config.getCurrentBranch();
		final PushMapping mapping = branch != null ? config.findMapping(branch) : null;
		return mapping != null ? new BranchHead(branch, mapping.getServer().getRemoteRef()) : null;
	}

	/**
	 * Whether the repository can't be changed, because its git directory is not writable.
	 */
	public boolean isReadOnly() {
		return !Files.isWritable(getDirectory().resolve(".git"));
	}

	/**
	 * What the repository is in the middle of: a rebase (but not a 'git am'), or nothing; SPARSE for a sparse checkout.
	 */
	@NotNull
	public RepoStateType getType() {
		final Path gitDir = getDirectory().resolve(".git");
		if (Files.isDirectory(gitDir.resolve("rebase-merge"))
				|| Files.isDirectory(gitDir.resolve("rebase-apply")) && !Files.exists(gitDir.resolve("rebase-apply").resolve("applying"))) {
			return RepoStateType.REBASE;
		}
		final RepoSettings settings = getSettings();
		if (settings != null && "true".equalsIgnoreCase(settings.getValue("core.sparseCheckout"))) {
			return RepoStateType.SPARSE;
		}
		return RepoStateType.NORMAL;
	}

	/**
	 * The commit HEAD pointed to when the refs were read; null before the first commit.
	 */
	@Nullable
	public CommitId getHeadId() {
		return state != null ? state.getHeadCommit() : null;
	}

	/**
	 * The commits of the checked-out branch and its upstream when the refs were read; null without an upstream.
	 */
	@Nullable
	public TrackingCommits getTracking() {
		return state != null ? TrackingCommits.of(state) : null;
	}

	/**
	 * Whether the repository is a shallow clone, whose history ends at the commits git has.
	 */
	public boolean isShallow() {
		return Files.exists(getDirectory().resolve(".git").resolve("shallow"));
	}

	/**
	 * The repository's refs as they are now; none where git can't read them.
	 */
	@NotNull
	public RefResolver getResolver() {
		try {
			return RefResolver.read(new RepoCommandExecutor(getDirectory(), getEnvironment()));
		}
		catch (GitException e) {
			LoggerFactory.getLogger("norterex.refs").warn("Failed to read the refs of " + getDirectory() + ": " + e.getMessage());
			return RefResolver.empty();
		}
	}

	/**
	 * While a bisect runs, the branch or commit it started from; else null.
	 */
	@Nullable
	public String getBranchInfo() {
		final Path start = getDirectory().resolve(".git").resolve("BISECT_START");
		try {
			return Files.isRegularFile(start) ? Files.readString(start).trim() : null;
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	 * Whether a merge, rebase, cherry-pick, revert or bisect is in progress.
	 */
	public boolean isOperationInProgress() {
		final Path gitDir = getDirectory().resolve(".git");
		for (String marker : new String[]{"MERGE_HEAD", "rebase-merge", "rebase-apply", "CHERRY_PICK_HEAD", "REVERT_HEAD", "BISECT_LOG"}) {
			if (Files.exists(gitDir.resolve(marker))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The operation in progress, by the markers git leaves in its directory.
	 */
	@NotNull
	public RepoOperationState getOperationState() {
		final Path gitDir = getDirectory().resolve(".git");
		if (Files.isDirectory(gitDir.resolve("rebase-merge")) || Files.isDirectory(gitDir.resolve("rebase-apply"))) {
			return RepoOperationState.REBASING;
		}
		if (Files.exists(gitDir.resolve("MERGE_HEAD"))) {
			return RepoOperationState.MERGING;
		}
		if (Files.exists(gitDir.resolve("CHERRY_PICK_HEAD"))) {
			return RepoOperationState.CHERRY_PICKING;
		}
		if (Files.exists(gitDir.resolve("REVERT_HEAD"))) {
			return RepoOperationState.REVERTING;
		}
		return Files.exists(gitDir.resolve("BISECT_LOG")) ? RepoOperationState.BISECTING : RepoOperationState.NONE;
	}

	/**
	 * The running bisect; null where its refs can't be read.
	 */
	@Nullable
	public BisectState getBisectState() {
		try {
			return new BisectCommand(getDirectory(), getEnvironment()).readState();
		}
		catch (GitException e) {
			return null;
		}
	}

	/**
	 * Tells whether a text names a commit of the repository.
	 */
	@NotNull
	public Predicate<String> getIdLookup() {
		return name -> {
			try (Repository repository = new FileRepositoryBuilder().findGitDir(getDirectory().toFile()).setMustExist(true).build()) {
				return repository.resolve(name + "^{commit}") != null;
			}
			catch (IOException | RevisionSyntaxException e) {
				return false;
			}
		};
	}
}
