/*
 * Computes the local, commit and remote state of repositories and pushes it to a
 * RepositoryStateListener. updateState runs the steps in order: local state first, then ahead and
 * behind counts, then whether the remote has commits to pull; it sets a progress text before the
 * local step and before the remote step. Each step acquires a RepoContext from a ContextPool and
 * releases it in a finally block. As a model listener, an instance reports state and commit
 * details for the entries of a RepositoryStatesModel whenever reportAll is called.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports local and remote repository state to a listener.
 */
public final class RepositoryStateUpdater implements RepositoryModelListener<RepositoryStatesModel> {

	private static final Logger log = LoggerFactory.getLogger("norterex.repository.details");

	private final RepositoryStateListener listener;

	/**
	 * Updates information about current commit.
	 */
	public static void updateStatus(Path repoDir, ContextPool repoLoader2, RepositoryStateListener listener, ProtocolFlags protocol) throws GitException {
		final CommitDetails details;

		// The context is released before the listener is called, so listener code runs without
		// holding it.
		final RepoContext context = repoLoader2.acquire(new RepositoryPath(repoDir));
		try {
			details = CommitDetails.load(context, protocol);
		}
		finally {
			repoLoader2.release(context);
		}

		// A null details value is reported as zero ahead, zero behind and no tracked branch.
		reportCommit(repoDir, details, listener);
	}

	/**
	 * Updates the local state and notifies the listener.
	 */
	public static void updateLocal(Path repoDir, RepositoryLoader repoLoader, RepoContext context, RepositoryStateListener listener, ProtocolFlags sshManager) throws GitException {
		// The listener receives stateChanged from updateLocalState first, then localStateUpdated.
		updateLocalState(repoDir, repoLoader, context, listener, sshManager);
		listener.localStateUpdated(repoDir);
	}

	/**
	 * Reports whether the remote has new commits.
	 */
	public static void reportUpdate(Path repoDir, @NotNull ContextPool loader, AppSettings settings, RepositoryStateListener listener, ProtocolFlags sshManager) throws GitException {
		// The remote check finishes before the listener is called; if it throws,
		// remoteStateChanged is not called.
		listener.remoteStateChanged(repoDir,
				   needsRemoteUpdate(repoDir, loader, settings, sshManager));
	}

	/**
	 * Reports that no remote update is needed.
	 */
	public static void reportResult(Path repoDir, RepositoryStateListener listener) {
		listener.remoteStateChanged(repoDir, false);
	}

	/**
	 * Updates local and remote state, showing the progress texts.
	 */
	public static void updateState(@NotNull Path repoDir,
								   @NotNull RepositoryLoader loader,
								   @NotNull RepoContext context,
								   @NotNull RepositoryStateListener listener,
								   @NotNull ProgressDisplay monitor) throws GitException {
		// Every step here uses ProtocolFlags.NONE.
		final ProtocolFlags sshManager = ProtocolFlags.NONE;

		monitor.setText(Localization.translate("Updating local state"));
		updateLocal(repoDir, loader, context, listener, sshManager);

		// A pool wrapping the given context serves both the commit step and the remote step.
		final ContextPool repoLoader2 = ContextPool.of(context);
		updateStatus(repoDir, repoLoader2, listener, sshManager);

		monitor.setText(Localization.translate("Updating remote state"));
		reportUpdate(repoDir, repoLoader2, context.getSettings(), listener, sshManager);
	}

	/**
	 * Reports the state of a repository.
	 */
	public static void reportRepository(RepositoryStateData repository, RepositoryStateListener listener) {
		final RepoState repositoryState = repository.getState();
		final RepositoryKind icon = repositoryState.getKind();

		final ChangeState stashState = repository.getStashState();
		final ChangeState submoduleState = repository.getSubmoduleState();

		// The state is non-default when the kind is neither NORMAL nor EMPTY, or when there is a
		// merge, stash changes or submodule changes; a null kind counts as default. For example,
		// kind EMPTY with no merge, stash or submodule state gives false, while the last argument
		// then reports true.
		final boolean nonDefaultState =
				(icon != null && icon != RepositoryKind.NORMAL && icon != RepositoryKind.EMPTY) ||
						repository.getMergeState() != MergeState.NONE ||
						stashState != ChangeState.NONE ||
						submoduleState != ChangeState.NONE;

		// A repository with no current ref reports an empty branch name.
		final RefName branch = repositoryState.getCurrentRef();
		listener.stateChanged(repositoryState.getPath(),
				   nonDefaultState,
				   branch != null ? branch.getDisplayName() : "",
				   icon == RepositoryKind.EMPTY);
	}

	public static void reportCommit(@NotNull final Path repoDir, @Nullable final CommitDetails details, @NotNull final RepositoryStateListener listener) {
		listener.commitStateChanged(repoDir,
				   details != null ? details.getAheadCount() : 0,
				   details != null ? details.getBehindCount() : 0,
				   details != null && details.getTrackedBranch() != null ? details.getTrackedBranch().getDisplayName() : null);
	}

	public RepositoryStateUpdater(RepositoryStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStart(@NotNull RepositoryStatesModel model, boolean fetch) {
	}

	@Override
	public void reportAll(@NotNull RepositoryStatesModel model, boolean finished) {
		// The entries are copied into a set before iterating, so entries that are equal are
		// reported once.
		HashSet<RepositoryEntry> keys = new HashSet<>(model.getEntries());
		for (RepositoryEntry projectPath : keys) {
			final RepositoryStateData repoStateData = (RepositoryStateData) model.getState(projectPath.getSubject());
			// Entries without state data are skipped entirely, including their commit details.
			if (repoStateData == null) {
				continue;
			}
			reportRepository(repoStateData, listener);

			final RepositorySnapshot repoSnapshot = model.getSnapshot(projectPath);
			final SnapshotBundle bundle = repoSnapshot != null ? repoSnapshot.getBundle() : null;
			// Commit details are reported only when a snapshot with a bundle exists.
			if (bundle != null) {
				reportCommit(projectPath.getPath(), bundle.getCommitDetails(), listener);
			}
		}
	}

	private static void updateLocalState(Path repoDir, RepositoryLoader repoLoader, RepoContext context, RepositoryStateListener listener, ProtocolFlags sshManager) throws GitException {
		// The top-level check passes minimal as false, so even an unloaded context is inspected.
		final boolean upToDate = RepositoryStateUpdater
				.isUpToDate(new RepositoryPath(repoDir), false, repoLoader, ContextPool.of(context), sshManager);

		final GitRepository2 repo = context.getRepository();
		final RefName headRef = repo.getCommitHead();
		// The dirty flag is the inverse of the up-to-date check, and the empty flag comes from
		// isEmptyOrBare.
		listener.stateChanged(
				repoDir,
				!upToDate,
				headRef != null ? headRef.getDisplayName() : "",
				repo.isEmptyOrBare());
	}

	private static boolean isUpToDate(@NotNull Repository3 repoHandle, boolean minimal, RepositoryLoader localRepo, @NotNull ContextPool repoLoader, @NotNull ProtocolFlags sshManager) throws GitException {
		// The protocol flags are checked before any context is acquired.
		AuthException.check(sshManager);

		final RepoContext repoContext = repoLoader.acquire(repoHandle);
		try {
			// Nested repositories are checked with minimal as true, so one whose context is not
			// loaded counts as up to date and is not searched further.
			if (minimal && !repoContext.isLoaded()) {
				return true;
			}

			final GitRepository2 repo = repoContext.getRepository();

			final boolean fetchAll = false;
			// The cached submodule list is compared with a fresh scan of the submodule config; if
			// the cache holds an entry the scan no longer finds, the composition has changed.
			final List grafted = repoContext.getSubmoduleCache().list(fetchAll, localRepo.getScanMode(), ProtocolFlags.NONE);

			final Set<UrlFactory> remotes = SubmoduleScanner.scan(SubmoduleConfig.read(repo), false, repoContext.getEnvironment()).getPaths();

			if (!remotes.containsAll(grafted)) {
				// composition of repo is not up to date
				return false;
			}

			// recursive call necessary for detecting locally added nested repos.
			for (UrlFactory urlFactory : remotes) {
				// Each scanned entry is checked recursively as a child of this handle, and the
				// first stale one ends the search; this context stays acquired during the
				// recursion.
				if (!RepositoryStateUpdater.isUpToDate(RepositoryPath.child(repoHandle, urlFactory), true, localRepo, repoLoader, sshManager)) {
					// at least one linked repo is not up to date
					return false;
				}
			}

			return true;
		}
		finally {
			repoLoader.release(repoContext);
		}
	}

	/**
	 * Determines if there is a new commit to pull or not.
	 */
	private static boolean needsRemoteUpdate(Path repoDir, @NotNull ContextPool repoLoader, AppSettings settings, ProtocolFlags sshManager) throws GitException {
		final RepositoryPath repoHandle = new RepositoryPath(repoDir);

		final RepoContext context = repoLoader.acquire(repoHandle);
		RefName trackingName;
		final RemoteRefQuery remoteBranchesGetter;
		try {
			final GitRepository2 repo = context.getRepository();

			// A detached HEAD, or a repository without a head, never needs a remote update.
			if (RepoContext.isDetached(repo, context.getEnvironment())) {
				return false;
			}

			final RefName pulledName = repo.getCommitHead();
			if (pulledName == null) {
				return false;
			}

			// An upstream counts only when its ref actually exists; otherwise a remote is chosen
			// and a tracking name is built from the remote's name and the local branch name.
			final RefName upstreamRef = RemoteConfig2.resolveUpstream(pulledName, context);
			if (upstreamRef != null && upstreamRef.exists(true)) {
				// update only possible if remote really exists
				trackingName = upstreamRef;
			}
			else {
				final List remotes = RemoteConfig2.fromRepository(repo, context.getEnvironment()).getRemotes();
				RemoteLocator remote;
				// A single remote is used as it is; with several, the first one marked preferred
				// is taken, and if none is found the check ends with false.
				if (remotes.size() == 1) {
					remote = (RemoteLocator) remotes.get(0);
				}
				else {
					remote = null;
					for (Object item : remotes) {
						final RemoteEntry candidate = (RemoteEntry) item;
						if (candidate.isPreferred()) {
							remote = candidate;
							break;
						}
					}
				}
				if (remote == null) {
					return false;
				}
				// For a branch main and a single remote origin, the name combines origin and main,
				// and it must be one of the repository's remote branches.
				trackingName = RefName.create(remote.getName(), pulledName.getBranchName());
				if (!RefCollector.getRemoteBranches(repo).contains(trackingName)) {
					// no remote branch matching local branch name
					return false;
				}
			}

			// switched off background fetch in settings
			if (!BackgroundFetch.isEnabled(trackingName.getRemoteName(), repo.getConfig())) {
				return false;
			}

			// The query object is built while the context is held, but the network query itself
			// runs after the context is released.
			remoteBranchesGetter = new RemoteRefQuery(repoDir, settings.getGitExecutable(), context.getEnvironment());
		}
		finally {
			repoLoader.release(context);
		}

		// The remote commit is queried silently, using the tracking ref's remote name and the full
		// name of its branch.
		final CommitId executableState =
				remoteBranchesGetter.queryCommit(trackingName.getRemoteName(), RefName.toFullName(trackingName.getBranchName()), Reporter.SILENT, sshManager);

		// A failed lookup is logged and treated as no update needed.
		if (executableState == null) {
			log.warn("Could not determined remote commit for '" + trackingName + "'.");
			return false;
		}

		// A second acquire is needed because the first context was released before the remote
		// query.
		final RepoContext finalContext = repoLoader.acquire(repoHandle);
		try {
			// An update is needed when the remote commit is missing locally, or when it is present
			// but CommitHistory.isIntegrated says it is not integrated; the second test runs only
			// when the commit exists.
			return !finalContext.getRepository().hasCommit(executableState)
					|| !CommitHistory.isIntegrated(trackingName, new CommitSelection(executableState, null, SelectionMode.SET, false, false), finalContext.getRepository(), sshManager);
		}
		finally {
			repoLoader.release(finalContext);
		}
	}
}
