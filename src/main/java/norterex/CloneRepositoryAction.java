/*
 * Drives a repository clone as a multi-step task. createSteps builds the clone step and a
 * local-directory page. One of the listener callbacks (startClone, startWithPaths or
 * onSvnFinished) then records the source location and the URL history on the EDT runner and
 * switches to the matching subtask. Outcome fields (finished, cancelled, warning, status and error
 * codes) are written only through setStatus and read back by the getters. importSvn needs the
 * working path and location to be set already; it imports on a daemon thread, then records the
 * status, closes the task, hands off to the task handler and, when joined, schedules an SVN join.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CloneRepositoryAction extends CloneTaskBase implements CloneListener {

	private final static Logger log = LoggerFactory.getLogger("norterex.clone");

	private final Path destination;
	private final RemoteRef remote;

	private final GitEnvironment environment;
	private final CloneHistory headUpdater;

	private final RevisionSource revisionSource;

	private final List sources;

	private final String repositoryName;
	final TaskHandler taskHandler;
	private final Settings settings;
	private final Notifier notifier;
	private final Executor cloneOptions;

	private final boolean includeTags;
	private final boolean ignoreErrors;

	private CloneStep cloneStep;
	private LocalDirectoryClonePage directoryPage;

	private Location location;
	private Path workingPath;
	private boolean finished;
	private boolean joined;
	private int statusCode;
	private @Nullable Integer errorCode;
	private @Nullable RefName errorInfo;
	private boolean cancelled;
	private @Nullable CloneWarning warning;

	public CloneRepositoryAction(@Nullable String repositoryName, @Nullable Path destination, @NotNull RemoteRef remote, @NotNull GitEnvironment environment, @NotNull CloneHistory headUpdater,
	                             @NotNull RevisionSource revisionSource, @NotNull List sources, boolean includeTags, boolean ignoreErrors,
	                             @NotNull Notifier notifier, @NotNull TaskHandler taskHandler, @NotNull Settings settings, @NotNull Executor cloneOptions, @NotNull ProgressMonitor monitor) {
		super(268437616, "sgClone", TaskQueues.defaultQueue(), monitor);

		// At least one source is required, so an empty list fails this check before any field is
		// assigned.
		Check.require(sources.size() > 0);

		this.repositoryName = repositoryName;
		this.destination = destination;
		this.remote = remote;
		this.environment = environment;
		this.headUpdater = headUpdater;
		this.revisionSource = revisionSource;
		this.sources = sources;
		this.notifier = notifier;
		this.includeTags = includeTags;
		this.ignoreErrors = ignoreErrors;
		this.cloneOptions = cloneOptions;
		this.taskHandler = taskHandler;
		this.settings = settings;

		setFlags(CloneFlags.defaults());
	}

	@Override
	protected void createSteps() {
		new CloneStepSetup("Specify the repository to clone.", remote, repositoryName, destination, sources, includeTags, ignoreErrors, this, headUpdater, revisionSource, environment, this, notifier, taskHandler, cloneOptions, getMonitor());

		// cloneStep exists only after createSteps has run, so startClone, startWithPaths and
		// onSvnFinished must not be called before it, or they dereference null.
		cloneStep = new CloneStep(this, settings, revisionSource);
		directoryPage = new LocalDirectoryClonePage(new UiSettings(), headUpdater, this, getMonitor());
		// Only the directory page is registered as a step; the clone step is reached later through
		// startSubtask.
		addStep(directoryPage);
	}

	@NotNull
	CloneHistory getHistory() {
		return headUpdater;
	}

	@NotNull
	GitExecutable getGitExecutable() {
		return environment.getGitExecutable();
	}

	@Override
	public void startClone(@NotNull GitUrl url, @NotNull CloneSpec spec) {
		// The step's tasks are created on the calling thread, but they are run inside the EDT
		// block below, after cloneStep.start.
		Tasks tasks = cloneStep.execute(url, getMonitor());

		GitExecutable gitExecutable = environment.getGitExecutable();
		// If the version check throws, the error is only logged and the clone goes on as if Git
		// were older than 2.29.
		boolean isGit229 = false;
		try {
			isGit229 = gitExecutable.isAtLeast229();
		} catch (GitException e) {
			log.error(e.getMessage());
		}
		// An effectively final copy is needed so the lambda can capture the version result.
		final boolean isGit229_ = isGit229;

		Environment.run(() -> {
			setLocation(Location.of(url));
			headUpdater.addLastClonedUrl(url.toUrl(false));

			// Order matters: the step is started with the sources and mode, its tasks run, and
			// only then is it enabled and shown as the active subtask.
			cloneStep.start(spec.getSources(), spec.getMode(), isGit229_);
			tasks.runInEdt(getMonitor());
			setEnabled(cloneStep, true);
			startSubtask(cloneStep);
		}, getEdtRunner());		
	}

	@Override
	public void onSvnFinished(@NotNull SvnResult result) {
		Environment.run(() -> {
			// The result URL fills both URL slots of the location, and the local path comes from
			// the result.
			setLocation(Location.of(result.getUrl(), result.getUrl(), result.getPath(), null));
			headUpdater.addLastClonedUrl(result.getUrl().toString());

			// The SVN path continues on the directory page, so the clone step is disabled.
			setEnabled(cloneStep, false);
			// All outcome fields are reset to unfinished, with status 0, but the current errorCode
			// is passed back in so it survives the reset.
			setStatus(false, null, false, null, 0, errorCode);

			startSubtask(directoryPage);
			directoryPage.setSelectedRepositoryInfo(result.getInfo());
			// The proposed directory name is derived from the path of the repository URL in the
			// result info.
			directoryPage.setDirectoryName(PathUtils.getFileName(Path.of(result.getInfo().getUrl().getUrl().getPath())));
			directoryPage.activate();

			Notice notice = Notice.create("sgSvnIntegrationEndOfLife", "SVN Integration End-Of-Life Notice", "The SVN integration will be discontinued on Dec 31, 2022.",
					"For more details, please refer to the official [https://www.vendor.example/blog/?p=5060 end-of-life announcement].",
					false, getMonitor());

			// A dismissible notice about the SVN integration's end of life is shown each time an
			// SVN clone finishes.
			notice.show(new MessageStyle(false, false, false), Placement.DEFAULT);
			notice.addButton(Dismissal.DISMISS);

		}, getEdtRunner());
	}

	@Override
	public void startWithPaths(@NotNull Path path, @NotNull List list) {
		// A local path is turned into a GitUrl, and the step starts with no mode and with the Git
		// 2.29 flag off.
		Tasks tasks = cloneStep.execute(GitUrl.fromPath(path), getMonitor());
		Environment.run(() -> {
			setLocation(Location.of(path));
			headUpdater.addLastClonedUrl(path.toString());
			cloneStep.start(list, null, false);
			tasks.runInEdt(getMonitor());
			setEnabled(cloneStep, true);
			startSubtask(cloneStep);
		}, getEdtRunner());
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Path getWorkingPath() {
		return workingPath;
	}

	public void setWorkingPath(Path workingPath) {
		this.workingPath = workingPath;
	}

	public Location getLocation() {
		return location;
	}

	public boolean isFinished() {
		return finished;
	}

	public @Nullable RefName getErrorInfo() {
		return errorInfo;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * This is the sole writer of the six outcome fields, and it overwrites all of them together,
	 * so a caller must pass back any value it wants to keep.
	 */
	public void setStatus(boolean finished, @Nullable RefName errorInfo, boolean cancelled, @Nullable CloneWarning warning, int statusCode, @Nullable Integer errorCode) {
		this.finished = finished;
		this.errorInfo = errorInfo;
		this.cancelled = cancelled;
		this.warning = warning;
		this.statusCode = statusCode;
		this.errorCode = errorCode;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public @Nullable Integer getErrorCode() {
		return errorCode;
	}

	public @Nullable CloneWarning getWarning() {
		return warning;
	}

	/**
	 * Imports the SVN location's revisions into the working path in the background; the import is then opened.
	 */
	void importSvn() {
		final Path target = getWorkingPath();
		// Without a working path, the method returns silently and no status is set.
		if (target == null) {
			return;
		}
		// The location is read on the calling thread before the background work starts.
		final Location source = getLocation();
		new DaemonExecutor().execute(() -> {
			String error = null;
			try {
				// The joined flag decides whether the import is prepared for a later join.
				SvnImport.run(source.getSvnSource(), source.getSvnRevision(), target, isJoined());
			} catch (Exception e) {
				// String.valueOf turns a null exception message into text, so any exception still
				// counts as a failure.
				error = String.valueOf(e.getMessage());
			}
			final String problem = error;
			getEdtRunner().execute(() -> {
				// The status code is -1 on failure and 0 on success, and cancellation is read from
				// the monitor. The status is recorded before the disposed check, so the outcome is
				// kept even when the UI is gone.
				setStatus(true, null, getMonitor().isCancelled(), null, problem != null ? -1 : 0, null);
				if (isDisposed()) {
					return;
				}
				if (problem != null) {
					showMessage("Cloning " + source.getSvnSource() + " failed: " + problem);
					return;
				}
				// The task closes before the handler runs; if the handler throws, an error dialog
				// is shown, and the join below is still attempted.
				close();
				try {
					taskHandler.handle(null);
				} catch (Exception e) {
					MessageDialogs.showError("Clone", "The clone can't be opened", String.valueOf(e.getMessage()), getMonitor());
				}
				if (isJoined()) {
					final ClientFactory clients = new ClientFactory(ConfigFactory.getDefault());
					final TaskRunner queue = new TaskRunner(cloneOptions::execute, clients, getMonitor(), new ChangeNotifier());
					// The anonymous host supplies the local task runner as the job queue and the
					// monitor as the dialog owner, and joinWhenIdle defers the join until idle.
					new SvnJoinAction(new Repository3(target, ConfigFactory.getDefault()), UrlFactory.of(source.getSvnSource()), clients, SvnImport::join, new ActionConfig() {
					}, new ActionHost() {
						@Override
						public JobQueue getJobQueue() {
							return queue;
						}

						@Override
						public ProgressMonitor getDialogOwner() {
							return getMonitor();
						}
					}, log::info, () -> new JoinUrl(source.getSvnSource())).joinWhenIdle();
				}
			});
		});
	}
}
