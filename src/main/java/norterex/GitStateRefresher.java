/*
 * Opens a repository chosen on an OpenRepositoryPage and shows it in a repository viewer.
 * runRefresh loads the settings and stops with a warning when no Git executable is configured;
 * otherwise it opens the page with a RefreshJob, which calls loadRepository when the page is
 * confirmed. loadRepository resolves the repository under the repository manager's runLocked call
 * and also opens the linked repositories listed at its root. It then either shows the repository
 * directly or adds it to a project view or log tab. The static helpers resolve repositories, show
 * the not-configured warning, and reuse or create viewers.
 */
package norterex;

import java.nio.file.Path;
import java.util.Set;
import java.util.function.Supplier;

import com.miratra.norterex.RepositoryContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a repository and shows it in a repository viewer.
 */
public final class GitStateRefresher implements ViewerRefresher, StatusProvider, RepositoryStatusView {

	private final CoreContext context;
	private final Supplier settingsSupplier;
	private final RecentRepositories executor;
	private final ViewerFactory viewerFactory;
	private final LabelProvider listener;
	private final WindowHost logger;

	/**
	 * Resolves a repository handle for a path, preferring an already known repository.
	 */
	public static RepositoryEntry resolveRepository(Path wrkDir, RepositoryManager repoManager, GitConfig config, @Nullable RepositoryProperties repoProps) {
		// A repository already known for this exact path is reused and nothing is opened.
		RepositoryEntry resolved = repoManager.findRepository(wrkDir);
		if (resolved != null) {
			return resolved;
		}

		// Only when nothing is known for the path is its working tree root looked up with the
		// given config, and that directory is the one opened.
		Path repoDir = GitRepository2.getWorkingTreeRoot(wrkDir, config);
		return repoManager.openRepository(repoDir, repoProps);
	}

	/**
	 * Resolves a repository using options, preferring an already known repository.
	 */
	public static RepositoryEntry resolveRepositoryWithOptions(Path wrkDir, RepositoryManager repoManager, GitConfig config, @NotNull OpenOptions options, @Nullable RepositoryProperties repoProps) {
		// Uses the same lookup order as resolveRepository; the open options matter only when a
		// repository is freshly opened.
		RepositoryEntry resolved = repoManager.findRepository(wrkDir);
		if (resolved != null) {
			return resolved;
		}

		Path repoDir = GitRepository2.getWorkingTreeRoot(wrkDir, config);
		return repoManager.openRepository(repoDir, options, repoProps);
	}

	public static void showGitNotConfigured(String contextualHelp, ProgressMonitor monitor) {
		String titleNo = "sgApplicationNoGitConfigured";
		String title = contextualHelp;
		String description = "The Git command line executable is not configured.";
		String resolution = "You need to configure it in the preferences.";
		MessageDialogs.showWarning(titleNo, title, description, resolution, false, monitor);
	}

	/**
	 * If provided viewer is null, creates a new viewer,
	 * otherwise reloads the repositories of the provided viewer and returns it.
	 */
	@NotNull
	public static RepositoryViewer ensureViewer(@Nullable RepositoryViewer viewer, ViewerFactory viewerFactory) {
		if (viewer == null) {
			viewer = viewerFactory.createViewer(null, false);
		}
		else {
			final Set set = viewer.getRepositories();
			// A viewer with no repositories is returned without a reload.
			if (set.size() > 0) {
				viewer.reloadRepositories(set);
			}
		}

		return viewer;
	}

	public GitStateRefresher(@NotNull CoreContext context,
							 @NotNull Supplier settingsSupplier,
							 @NotNull RecentRepositories executor,
							 @NotNull ViewerFactory viewerFactory,
							 @NotNull LabelProvider listener,
							 @NotNull WindowHost logger) {
		this.context = context;
		this.settingsSupplier = settingsSupplier;
		this.executor = executor;
		this.viewerFactory = viewerFactory;
		this.listener = listener;
		this.logger = logger;
	}

	@Override
	public void refresh(@NotNull RepositoryViewer viewer) {
		runRefresh(viewer, viewer.getProgressMonitor());
	}

	public void refreshDefault(final @NotNull ProgressMonitor monitor) {
		runRefresh(null, monitor);
	}

	private void runRefresh(@Nullable final RepositoryViewer viewer, @NotNull final ProgressMonitor monitor) {
		// Loading settings and opening the page run only on the thread that
		// Environment.checkThread accepts.
		Environment.checkThread();
		final AppSettings settings = ((RepositoryContext) settingsSupplier.get()).loadSettings(false, monitor);
		final ConfigFactory gitExecutable = settings.getGitExecutable();
		// Without a configured executable path, neither the page nor loadRepository runs.
		if (!gitExecutable.hasPath()) {
			// the Git executable is not configured, show information
			showGitNotConfigured(AppInfo.getTitle(), monitor);
			return;
		}

		final OpenRepositoryPage page = new OpenRepositoryPage(gitExecutable, context.getRepositoryManager(), executor, listener, logger, monitor);
		// Nothing is loaded here; loading happens in loadRepository only once the page is
		// confirmed through RefreshJob.onConfirm.
		page.open(new RefreshJob(this, viewer, settings, page));
	}

	final void loadRepository(@Nullable RepositoryViewer viewer, AppSettings settings, OpenRepositoryPage page) {
		Path path = page.getRepositoryPath();
		boolean fromParent = page.isFromParent();

		// With no viewer the holder is null, so properties are created without one and the active
		// flag passed to showRepository is false.
		final RepositoryHolder holder = viewer != null ? viewer.getHolder() : null;
		final RepositoryManager repoManager = context.getRepositoryManager();
		final RepositoryEntry resolvedRepo =  // ensure that the resolved repository is loaded
				repoManager.runLocked(() -> {
					final RepositoryProperties repoProps = repoManager.createProperties(path, holder);
					final RepositoryEntry resolved = resolveRepository(path, repoManager, settings.getGitExecutable().getConfig(), repoProps);
					// ensure that all repositories of this workDir are loaded
					final Path root = resolved.getRootDirectory();
					try {
						// Each path listed for this root is opened with the same properties; a
						// GitException while reading or opening keeps the resolved repository as
						// the result, so linked repositories may be only partly opened.
						final LinkedRepositories repoLocation = LinkedRepositories.read(root);
						if (repoLocation != null) {
							for (Path p : (Set<Path>) repoLocation.getPaths()) {
								repoManager.openRepository(p, repoProps);
							}
						}
					}
					catch (GitException ignored) {
						// ignored
					}

					return resolved;
				});
		if (resolvedRepo == null) {
			return;
		}

		// Unless the page asked to open from the parent, the repository goes straight to
		// showRepository with the given viewer, which may be null.
		if (!fromParent) {
			viewerFactory.showRepository(resolvedRepo, viewer, holder != null && holder.isActive(), false);
			return;
		}

		// Opening from the parent needs a viewer, so ensureViewer creates one when none was given,
		// or reloads the given one's repositories.
		final Object elementViewer = ensureViewer(viewer, viewerFactory);
		if (elementViewer instanceof ProjectView) {
			final ProjectView projectView = (ProjectView) elementViewer;
			final String caption = context.getApplication().getUiSettings().getDefaultCaption();
			final RepositoryTreeModel model = projectView.createModel();
			// The repository is added through a command on the model's queue, labelled with the
			// default caption from the UI settings.
			model.getCommandQueue().execute(new AddRepositoryCommand(resolvedRepo, caption, model));
		}
		else if (elementViewer instanceof LogTab) {
			final LogTab logTab = (LogTab) elementViewer;
			final String caption = context.getApplication().getUiSettings().getDefaultCaption();
			final RepositoryTreeModel model = logTab.createMenuHandler();
			model.getCommandQueue().execute(new AddRepositoryCommand(resolvedRepo, caption, model));
		}
		else {
			// Any other viewer type is rejected with an unchecked exception.
			throw new UncheckedException();
		}
	}
}
