/*
 * Routes requests to open repositories, files, launch arguments and clone or open URLs to the
 * application's windows. For each request it decides whether to reuse a window that already shows
 * the repository, fill an idle or empty window, or create a new main or log window. Public entry
 * points resolve their input, such as a path, a RepoRef or a launch argument with an optional
 * trailing line number. They then converge on openRepositoriesIn, createWindow and
 * openResolvedTarget. Entry points that assert they run off the UI thread hand their work to
 * Environment.invokeLater. The noDvcsConfigured flag is shared state: it is computed in the
 * constructor and cleared by the first missing-Git warning, so that warning appears at most once
 * per controller.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;
import com.miratra.norterex.AppContext;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainFrameController implements FileViewOpener, LogViewOpener, WindowOpener, LaunchHandler, Notifier, ResultSink, RepoNotifier {

  static final LogChannel LOG = LogChannels.get("norterex.mainframe");

  /**
   * Read in handleLaunchArgument: when false, which is the default, only windows holding no
   * repositories are reused for a launched path; when true, any idle window qualifies.
   */
  private static final com.miratra.q.core.prop.BooleanProperty PREFER_SINGLE_WINDOW = new @QPropDescB(key = "open.preferSingleWindow", def = false, needsRestart = false, desc = "If `true`, when launching a second instance with a repository path, it should be opened in the first found non-processing window instead of opening a new one.") PreferSingleWindowDesc();

  /**
   * Recognizes the same five prefixes that parseLaunchArgument turns into clone or open URLs; a
   * plain file path returns false.
   */
  public static boolean isExternalUrl(String urlOrPath) {
    return urlOrPath.startsWith("git://") ||
           urlOrPath.startsWith("norterex://") ||
           urlOrPath.startsWith("sourcetree://") ||
           urlOrPath.startsWith("github-mac://") ||
           urlOrPath.startsWith("github-windows://");
  }

  final AppContext app;
  final WindowFactory frameContext;
  final CoreContext profile;

  /**
   * True when no Git executable is set or its version cannot be detected; checkDvcsConfigured
   * clears it the first time it warns.
   */
  private boolean noDvcsConfigured;
  private final ActivationChecker activationChecker;

  public MainFrameController(@NotNull AppContext app, @NotNull WindowFactory frameContext) {
    this.app = app;
    this.frameContext = frameContext;
    this.profile = app.getCoreContext();

    Path git = profile.getSettings().getGitSettings().getExecutable();
    noDvcsConfigured = git == null || GitExecutable.detectVersion(git, new DaemonExecutor()) == null;
    activationChecker = new ActivationChecker((LicenseManager) app.getAppInfo(), new LicenseFileProvider(UserProfile.getConfigDirectory()), new AppConfig() {
    }, new AppStorage() {
    }, app.getProxyConfig()::execute);

    app.getOptions().register(app.getLicense());

    app.getWindow().addListener(new MainFrameWindowListener(this, app));
    // The supplier is evaluated on each call, so the repository set sees the repositories of
    // whichever project windows are open at that moment.
    profile.getRepositorySet().setWindows(() -> getOpenWindows().stream().map(window -> ((ProjectWindow) window).getRepositories()).toList());
  }

  @Override
  public void openPath(@NotNull Path path, @Nullable Target target) {
    Environment.assertUiThread();

    // An open window already showing exactly this path is activated instead of opening the path
    // again. That window must have a target, and a non-null requested target must be the same one.
    for (ProjectWindow window : (Collection<ProjectWindow>) getOpenWindows()) {
      Target tgt = window.getTarget();
      for (RepositoryEntry beRepo : (Set<RepositoryEntry>) window.getRepositories()) {
        if (path.equals(beRepo.getPath()) && (tgt != null && (target == null || target == tgt))) {
          window.activate();
          return;
        }
      }
    }

    // Otherwise the path is resolved into a repository entry and placed by the normal rules, with
    // no requesting window and no forced new window.
    RepositoryEntry repository = GitStateRefresher.resolveRepository(path, app.getCoreContext().getRepositorySet(), GitConfig.DEFAULT, null);
    this.openRepositories(
      Collections.singleton(repository),
      null,
      target,
      false,
      false);
  }

  @Override
  public void onResult(@NotNull RepoRef repoRef, @NotNull RepositoryContext repositoryContext, @NotNull Progress showErrors, @NotNull Listener2 onResult) {
    Environment.assertUiThread();

    showErrors.submit(new LogWindowTask(repoRef, repositoryContext, app, onResult));
  }

  @Override
  public void openRepoWindow(@NotNull RepoRef repoRef, @Nullable CommitId commitId, @NotNull Progress showErrors, @NotNull Listener2 onResult) {
    Environment.assertUiThread();
    // An open BlameWindow for the same RepoRef is un-minimized and brought forward; a new blame
    // task is submitted only when none matches.
    if (activateMatchingDiffWindow((Predicate<RepoRef>) reference -> RepoRef.isSame(reference, repoRef))) {
      return;
    }

    showErrors.submit(BlameWindowTask.forRepository(repoRef, null, commitId, app, onResult));
  }

  @NotNull
  @Override
  public ProjectWindow obtainWindow(@Nullable Target target, boolean allowPreviouslyOpened) {
    Environment.assertUiThread();

    // A new window is always created here; allowPreviouslyOpened only decides whether restoring
    // the last-used repositories into it is scheduled.
    ProjectWindow window = createWindow(target);

    if (allowPreviouslyOpened) {
      restoreRepositories(window);
    }

    return window;
  }

  /**
   * @param launchArgument either a path passed as command line argument, or one of the external protocol
   * URLs like `norterex://`. Can be {@code null}.
   */
  @Override
  public void handleLaunchArgument(@Nullable String launchArgument) {
    Environment.assertNotUiThread();

    Environment.invokeLater(() -> {
      RepoOrUrl resolvedRepoOrUrl = this.parseLaunchArgument(launchArgument);
      RepositoryEntry repository = (RepositoryEntry) resolvedRepoOrUrl.repository;
      String url = (String) resolvedRepoOrUrl.url;

      // The startup restore is allowed only when the argument yields neither a repository nor a
      // URL and no application window exists yet. This is computed before getWindowFor, because
      // that call may create the first window.
      boolean isFirstWindow = false;
      if (repository == null && url == null) {
        isFirstWindow = this.app.getWindow().getWindows().isEmpty();
      }

      // With the preference off, onlyEmpty is true and only windows without repositories are
      // reused; with it on, any idle window may receive the target.
      final ProjectWindow window = getWindowFor(repository, !PREFER_SINGLE_WINDOW.get());
      window.getShell().forceActive();
      ShellUtils.bringToFront(window.getShell());
      this.openResolvedTarget(repository, url, window, isFirstWindow);
    });
  }

  @Override
  public void openRepositories(@NotNull Set target, @Nullable ProjectWindow requestingWindow, @Nullable Target windowTarget, boolean reuseRequestingWindow, boolean alwaysOpenNewWindow) {
    this.openRepositoriesIn(target, requestingWindow, windowTarget, reuseRequestingWindow, alwaysOpenNewWindow, true, false);
  }

  @NotNull
  @Override
  public ProjectWindow openRepository(@NotNull RepositoryEntry repository, @Nullable ProjectWindow requestingWindow, boolean reuseRequestingWindow, boolean alwaysOpenNewWindow) {
    this.openRepositoriesIn(Collections.singleton(repository), requestingWindow, null, reuseRequestingWindow, alwaysOpenNewWindow, true, false);
    // The windows come from a HashSet, so when several show the repository, which one is returned
    // is not predictable; at least one must exist after opening.
    List list = this.getWindowsFor(repository, (Target)null);
    Check.require(list.size() >= 1);
    return (ProjectWindow)list.get(0);
  }

  @Override
  public void openRepositoryIn(@NotNull RepositoryEntry repository, ProjectWindow window, @Nullable Target target) {
    // Unlike the other open methods, this adds the repository as a tab without giving it focus
    // (withFocus false, addTab true).
    this.openRepositoriesIn(Collections.singleton(repository), window, target, false, false, false, true);
  }

  public void onStartup() {
    Environment.assertUiThread();
    WindowOpener.openDefault(this, null);
  }

  public void openLaunchTarget(@Nullable String launchArgument, boolean newWindow) {
    Environment.assertNotUiThread();

    // The index-lock scan runs only when the check.indexLock environment default is on, and that
    // default follows the debug flag.
    if (EnvDefaults.getBoolean("check.indexLock", DebugFlags.DEBUG)) {
      warnAboutIndexLocks();
    }

    Environment.invokeLater(() -> {
      RepoOrUrl resolvedRepoOrUrl = this.parseLaunchArgument(launchArgument);
      RepositoryEntry repository = (RepositoryEntry) resolvedRepoOrUrl.repository;
      String url = (String) resolvedRepoOrUrl.url;

      final ProjectWindow window;
      ProgressMonitor monitor;
      // A new-window launch always gets a fresh log window, whatever window kind the startup
      // settings prefer.
      if (newWindow) {
        window = new LogWindow(this.app);
        window.open();
        monitor = window.getMonitor();
      } else {
        window = this.getWindowFor(repository, true);
        monitor = window.getMonitor();
      }

      // When Git is missing, the warning is shown and the launch target is not opened at all;
      // because the flag is then cleared, a later launch goes ahead.
      if (!checkDvcsConfigured(monitor)) {
        return;
      }

      // onComplete shows the remaining startup warnings and then opens the target with restoring
      // enabled, so a launch without arguments can reopen the last repositories.
      Runnable onComplete = () -> {
        warnPasswordStorage(monitor);
        reportStatus(monitor);

        openResolvedTarget(repository, url, window, true);
      };

      CoreContext core = profile;
      if (core.getSettings().isMasterPasswordEnabled()) {
        LOG.info("Asking for master password at startup");

        MasterPasswordRequest request = MasterPasswordRequest.create(monitor);
        // When a master password is enabled, opening the target is handed to the unlock callback
        // instead of running right away.
        core.getMasterPassword().requestUnlock(request, new MasterPasswordCallback(this,
                                                                               onComplete));
      } else {
        onComplete.run();
      }
    });
  }

  public boolean openFileView(@NotNull String path, @NotNull com.miratra.norterex.OpenFileRequest viewKind, @NotNull OutputHandler output) {
    Environment.assertNotUiThread();

    Integer lineNumber = null;
    final ViewKind kind = viewKind.getKind();
    // Only blame and deepGit views honour a trailing :line suffix; for every other kind, the whole
    // string, colon suffix included, is treated as the path.
    if (kind == ViewKind.blame || kind == ViewKind.deepGit) {
      LocationRef locationRef = splitLineNumber(path);
      path = (String) locationRef.path;
      lineNumber = (Integer) locationRef.line;
    }

    String commitHash = viewKind.getCommit();
    // A commit string that is not a valid commit id is ignored, and the file is then located on
    // the current branch.
    CommitId commitId = (commitHash != null && CacheIds.isCommitId(commitHash)) ? CacheIds.parse(commitHash) : null;

    AppWindow window = null;
    ProgressMonitor monitor = Environment.getProgressFactory().create();
    ProgressMonitor windowMonitor = null;
    try {
      final Path systemPath = PathUtils.toPath(path);
      // A path that cannot be converted also ends in the not-in-repository dialog below, because
      // result is then null.
      RepositoryFileLocation result = systemPath != null ? RepositoryFileTask.locate(systemPath, false, app, monitor, commitId != null ? new CommitRevision(commitId) : Branch.CURRENT) : null;
      if (result != null) {
        final RepoRef repoRef = CommitQuery.create(result.getRepositoryRoot(), result.getRelativePath());
        if (kind != ViewKind.log) {
          if (kind == ViewKind.blame) {
            try {
              final BlameWindow diffWindow = BlameWindowFactory.open(repoRef, commitId, app, monitor);
              window = diffWindow;
              windowMonitor = diffWindow != null ? diffWindow.getMonitor() : null;
            } catch (TaskException e) {
              // The checked TaskException is wrapped, so it is not caught by the GitException
              // handler below.
              throw new UncheckedException(e);
            }
          } else {
            if (kind != ViewKind.deepGit) {
              // Only log, blame and deepGit are handled; any other kind fails with the kind's name
              // as the message.
              throw new UncheckedException(String.valueOf(kind));
            }
            final Integer lineNumber0 = lineNumber;
            final AppWindow deepWindow = (AppWindow) Environment.compute(() -> DeepGitLauncher.open(repoRef, lineNumber0, commitId, app), null);
            window = deepWindow;
            windowMonitor = deepWindow != null ? deepWindow.getMonitor() : null;
          }
        } else {
          final RepositoryContext repositoryContext = commitId != null ? new RepositoryContext(new CommitRevision(commitId), null, null) : RepositoryContext.EMPTY;
          // The log view is opened through a callback that does not bring the window to the front.
          // If open returns false, window stays null and the method returns false.
          if (LogWindowTask.open(app, repoRef, repositoryContext, monitor, (BiConsumer<AppWindow, ProgressMonitor>) (openedWindow, openedMonitor) -> openResolvedWindow(openedWindow, openedMonitor, null, false))) {
            return true;
          }
        }
      } else {
        MessageDialogs.show("sgMainFramePathNotLocatedInRepository", "Open", path + " is not located in a repository.", "The file might not be versioned.", true, monitor);
        return false;
      }
    } catch (GitException e) {
      LOG.error(e.getMessage(), e);
      ErrorHandler.handle(e, true, monitor);
      return false;
    }

    if (window == null) {
      return false;
    }

    // Only blame and deepGit windows reach this point; the zero-based line number is applied only
    // when the window is a BlameWindow.
    openResolvedWindow(window, windowMonitor, lineNumber, true);

    return true;
  }

  public void openNewWindow() {
    Environment.assertUiThread();
    new LogWindow(this.app).open();
  }

  public void openRepositoryFile(@NotNull Path path, @Nullable String commit, @NotNull Progress showErrors, @NotNull Listener2 onResult) {
    Environment.assertUiThread();

    showErrors.submit(new RepositoryFileTask(path, false, commit, app, onResult));
  }

  public void openRepositoryAt(@NotNull String locationRef, @NotNull Progress showErrors, @NotNull Listener2 onResult) {
    Environment.assertUiThread();

    // The string may carry a :line suffix. If the remaining path cannot be converted, the call
    // does nothing and reports nothing.
    LocationRef location = splitLineNumber(locationRef);
    final Path path = PathUtils.toPath((String) location.path);
    if (path != null) {
      if (activateMatchingDiffWindow((Predicate<RepoRef>) reference -> Objects.equals(RepoRef.toPath(reference), path))) {
        return;
      }

      showErrors.submit(BlameWindowTask.forPath(path, (Integer) location.line, null, app, onResult));
    }
  }

  public void openHistoryAt(@NotNull String rawPath, @NotNull Progress showErrors, @NotNull Listener2 onResult) {
    Environment.assertUiThread();

    LocationRef locationRef = this.splitLineNumber(rawPath);
    final Path path = PathUtils.toPath((String) locationRef.path);
    if (path != null) {
      // History windows are matched by the path of their query; a match is un-minimized and
      // activated instead of opening another history window.
      if (activateMatchingHistoryWindow((Predicate<RepoRef>) reference -> Objects.equals(RepoRef.toPath(reference), path))) {
        return;
      }

      showErrors.submit(new HistoryWindowTask(path, (Integer) locationRef.line, null, app, onResult));
    }
  }

  private void openResolvedWindow(@Nullable AppWindow window, @Nullable ProgressMonitor monitor, @Nullable Integer lineNumber, boolean bringToFront) {
    // Nothing is shown when opening failed or produced no monitor, so the Git, password and status
    // checks below are skipped as well.
    if (window == null || monitor == null) {
      return;
    }

    Environment.runOnUiThread(() -> {
      if (bringToFront) {
        window.open();
      }

      if (window instanceof BlameWindow && lineNumber != null) {
        ((BlameWindow)window).selectLine(lineNumber.intValue());
      }
      checkDvcsConfigured(monitor);
      warnPasswordStorage(monitor);
      reportStatus(monitor);
    });
  }

  private void warnAboutIndexLocks() {
    LicenseChecker settings = this.app.getLicense();

    for (final RepositoryEntry repository : (Set<RepositoryEntry>) this.profile.getRepositorySet().getOpenRepositories()) {
      Path curVcsDir = repository.getPath();
      Path indexLock = curVcsDir.resolve(".git/index.lock");
      // A lock is reported only for a directory that has a .git/config file, so paths without a
      // regular .git/config are skipped.
      if (Files.isRegularFile(curVcsDir.resolve(".git/config")) && Files.isRegularFile(indexLock)) {
        new IndexLockNotification(this, "index.lock", PathUtils.toDisplayString(curVcsDir), "Repository '" + curVcsDir + "' has a locked index.", NotificationLevel.WARNING, null, true, settings, indexLock).post();
      }
    }
  }

  private void openRepositoriesIn(Set target, @Nullable ProjectWindow requestingWindow, @Nullable Target windowTarget, boolean reuseRequestingWindow, boolean alwaysOpenNewWindow, boolean withFocus, boolean addTab) {
    // When both a requesting window and a target are given, the requesting window must already
    // have that target.
    Check.require(windowTarget == null || requestingWindow == null || requestingWindow.getTarget() == windowTarget);
    Set repositoriesToAdd = new HashSet();
    Set selectedWindows = new HashSet();
    // The requesting window receives repositories directly only when reuseRequestingWindow is
    // false, the window exists and it is not busy; otherwise firstWindow is null.
    final ProjectWindow firstWindow = reuseRequestingWindow || requestingWindow == null || requestingWindow.isBusy() ? null : requestingWindow;

    nextRepository:
    for (RepositoryEntry repository : (Set<RepositoryEntry>) target) {
      // Every repository goes through the license check before any window is chosen for it.
      activationChecker.checkLicense(RepositoryContext.forRoot(repository.getPath(), null, GitConfig.DEFAULT));
      List windowsForRepo = this.getWindowsFor(repository, windowTarget);
      // If the only window already showing the repository is firstWindow, the repository is still
      // collected below and added to firstWindow again.
      if (!alwaysOpenNewWindow) {
        // a window other than the first window that already shows the repository is selected instead
        for (ProjectWindow repoWindow : (List<ProjectWindow>) windowsForRepo) {
          if (firstWindow != null && firstWindow == repoWindow) {
            continue;
          }
          selectedWindows.add(repoWindow);
          continue nextRepository;
        }
      }
      repositoriesToAdd.add(repository);
    }

    // Example: with firstWindow W1, repository A already shown in W2 and repository B shown
    // nowhere, W2 is selected for A and B is added to W1, leaving two selected windows.
    if (firstWindow != null && repositoriesToAdd.size() > 0) {
      firstWindow.addRepositories(repositoriesToAdd, withFocus, addTab);
      repositoriesToAdd.clear();
      selectedWindows.add(firstWindow);
    }

    ProjectWindow requester = reuseRequestingWindow ? requestingWindow : null;
    if (repositoriesToAdd.size() > 0) {
      // Without a usable firstWindow, the remaining repositories go to an empty, idle window with
      // a matching target, or to a new window. When reuseRequestingWindow is set, the requesting
      // window is the one excluded from that search.
      ProjectWindow fallbackWindow = this.findReusableWindow(requester, windowTarget);
      fallbackWindow.addRepositories(repositoriesToAdd, withFocus, addTab);
      selectedWindows.add(fallbackWindow);
    }

    // A window is activated and made current only when every repository ended up in exactly one
    // window; in the W1 and W2 example, nothing is activated.
    if (selectedWindows.size() == 1) {
      ProjectWindow selectedWindow = (ProjectWindow)selectedWindows.iterator().next();
      selectedWindow.activate();
      this.app.getOptions().setCurrent(selectedWindow.getMonitor());
    }
  }

  @NotNull
  private ProjectWindow findReusableWindow(@Nullable ProjectWindow accept, @Nullable Target windowTarget) {
    for (ProjectWindow window : (Collection<ProjectWindow>) this.getOpenWindows()) {
      if (window == accept) {
        continue;
      }
      Target tgt = window.getTarget();
      // A window is reusable only if it has a target matching the request, holds no repositories,
      // is not busy and its shell reports no shells.
      if (tgt != null && (windowTarget == null || tgt == windowTarget) && window.getRepositories().size() <= 0 && !window.isBusy() && window.getShell().getShells().length <= 0) {
        return window;
      }
    }

    return this.createWindow(windowTarget);
  }

  private RepoOrUrl parseLaunchArgument(@Nullable String launchArgument) {
    RepositoryEntry repository = null;
    String url = null;
    if (launchArgument != null) {
      if (launchArgument.startsWith("git://")) {
        url = launchArgument;
      } else {
        int pos;
        if (launchArgument.startsWith("norterex://")) {
          pos = launchArgument.indexOf('/', "norterex://".length());
          if (pos > 0) {
            String resource = launchArgument.substring("norterex://".length(), pos);
            String arg = launchArgument.substring(pos + 1);
            if ("cloneRepo".equals(resource)) {
              url = arg;
            }
          }
        } else if (launchArgument.startsWith("sourcetree://")) {
          try {
            URI uri = new URI(launchArgument);
            String query = uri.getQuery();
            if ("cloneRepo".equals(uri.getAuthority()) && query != null) {
              // The query is split on &, and the authority must be cloneRepo; if cloneUrl appears
              // more than once, the last value wins.
              for (String bit : (List<String>) ShellSplitter.split(query, "&", false)) {
                if (bit.startsWith("cloneUrl=")) {
                  url = bit.substring("cloneUrl=".length());
                }
              }
            }
          } catch (URISyntaxException e) {
            // A malformed URL is only logged, so the result holds neither a repository nor a URL.
            LOG.debug("Failed to parse sourcetree URL " + launchArgument, e);
          }
        } else if (launchArgument.startsWith("github-mac://")) {
          url = this.extractOpenRepoPath(launchArgument, "github-mac://");
        } else if (launchArgument.startsWith("github-windows://")) {
          url = this.extractOpenRepoPath(launchArgument, "github-windows://");
        } else {
          Path rootPath = PathUtils.toPath(launchArgument);
          // Any other argument is treated as a file-system path. It must exist, and it is made
          // absolute before being resolved into a repository; otherwise a dialog reports it.
          Path root = rootPath != null && Files.exists(rootPath) ? app.resolvePath(rootPath.toAbsolutePath()) : null;
          if (root != null) {
            repository = GitStateRefresher.resolveRepositoryWithOptions(root, app.getTimeSource(), GitConfig.DEFAULT, app, null);
          } else {
            MessageDialogs.show("sgMainFramePathNotLocatedInRepository", "Open", launchArgument + " is not located in a repository.", null, false, Environment.getProgressFactory().create());
          }
        }
      }
    }

    return new RepoOrUrl(repository, url);
  }

  @Nullable
  private String extractOpenRepoPath(String launchArgument, String prefix) {
    int pos = launchArgument.indexOf('/', prefix.length());
    if (pos > 0) {
      String resource = launchArgument.substring(prefix.length(), pos);
      String arg = launchArgument.substring(pos + 1);
      if ("openRepo".equals(resource)) {
        return arg;
      }
    }

    return null;
  }

  @NotNull
  private ProjectWindow getWindowFor(@Nullable RepositoryEntry repository, boolean onlyEmpty) {
    // No requesting window is passed, so the choice falls first on a window already showing the
    // repository, then on the first available window whose shell reports no shells, and otherwise
    // on a new window of the preferred kind.
    ProjectWindow window = findWindowFor(repository, null, onlyEmpty);
    if (window != null) {
      return window;
    } else {
      return this.createWindow((Target)null);
    }
  }

  private void openResolvedTarget(@Nullable RepositoryEntry repository, @Nullable String url, @Nullable ProjectWindow window, boolean restoreRepositories) {
    Environment.assertUiThread();
    if (repository != null) {
      // A resolved repository is opened with alwaysOpenNewWindow set, so windows that already show
      // it are not selected; the given window receives it unless that window is busy.
      openRepository(repository, window, false, true);
    } else {
      if (window == null) {
        // Without a repository, a window is required, because a clone or a restore needs a window
        // to run in.
        throw new UncheckedException();
      }

      if (url != null) {
        this.app.getRepositoryCloner().clone(url, window, null);
      } else {
        // Reopening the last repositories is tried only when allowed. If it opened nothing, the
        // deferred restore is attempted instead; that restore repeats the same setting check.
        if (restoreRepositories && reopenLastRepositories(window)) {
          return;
        }

        this.restoreRepositories(window);
      }
    }
  }

  private boolean activateMatchingDiffWindow(Predicate repoMatcher) {
    for (AppWindow candidate : (Collection<AppWindow>) this.app.getWindow().getWindows()) {
      if (candidate instanceof BlameWindow) {
        BlameWindow window = (BlameWindow)candidate;
        if (repoMatcher.test(window.getRepoRef())) {
          window.setMinimized(false);
          window.activate();
          return true;
        }
      }
    }
    return false;
  }

  private boolean activateMatchingHistoryWindow(Predicate repoMatcher) {
    for (AppWindow candidate : (Collection<AppWindow>) this.app.getWindow().getWindows()) {
      if (candidate instanceof HistoryWindow) {
        HistoryWindow window = (HistoryWindow)candidate;
        CommitQuery query = window.getQuery();
        if (query != null && repoMatcher.test(query)) {
          window.setMinimized(false);
          window.activate();
          return true;
        }
      }
    }
    return false;
  }

  private boolean checkDvcsConfigured(ProgressMonitor monitor) {
    // The first call with Git missing clears the flag, shows the dialog and returns false. Every
    // later call returns true, even if Git is still missing.
    if (!noDvcsConfigured) {
      return true;
    }

    noDvcsConfigured = false;
    new MessageDialog(
      MessageKind.WARNING,
      "sgMainFrameNoDvcsConfigured",
      "No Git Configured",
      "The Git executable hasn't been configured in the preferences.",
      "Only a very limited functionality is available without having the command line Git executable configured.",
      "Open Preferences",
      "Not Now",
      true,
      monitor).show(new OpenPreferencesHandler(monitor));

    return false;
  }

  private void warnPasswordStorage(ProgressMonitor monitor) {
    // The plain-text warning is suppressed once the setting holds FALSE; a TRUE or unset value
    // lets the check run.
    if (Boolean.FALSE.equals(profile.getSettings().getPlainTextWarningShown())) {
      return;
    }

    try {
      // When a master password exists, the warning is marked as done without showing anything.
      if (profile.getMasterPassword().hasMasterPassword()) {
        profile.getSettings().setPlainTextWarningShown(false);
        return;
      }

      MessageDialogs.show(
        "sgMainFramePasswordStoredInPlainText",
        "Password Store",
        "Your saved passwords are stored in plain text.",
        "Please consider to protect the passwords which " + AppInfo.getProductName() + " stores by a master password.\n" + "\n" + "Go to Preferences - Authentication to configure the master password there.",
        false,
        monitor);
      profile.getSettings().setPlainTextWarningShown(false);
    } catch (IOException | GeneralSecurityException e) {
      LOG.error(e.getMessage(), e);
      MessageDialogs.show(
        "sgMainFramePasswordStoreInaccessible",
        "Password Store",
        "Password store could not be accessed. Check Preferences - Authentication and (re)set your master password.",
        null,
        false,
        monitor);
    }
  }

  private void reportStatus(ProgressMonitor monitor) {
    app.getAccessors().report(LOG, monitor);
  }

  @NotNull
  private ProjectWindow createWindow(@Nullable Target target) {
    Environment.assertUiThread();
    if (target == null) {
      // Without a target, the startup preference chooses between a log window and a main window.
      target = profile.getSettings().getStartup().isPreferLogWindow() ? Target.log : Target.main;
    }

    ProjectWindow window;
    if (target == Target.main) {
      window = new MainWindow(app);
    } else {
      if (target != Target.log) {
        throw new UncheckedException();
      }

      window = new LogWindow(app);
    }

    window.open();
    // Every newly created window triggers the evaluation reminder check.
    showDemoReminder();
    return window;
  }

  private boolean reopenLastRepositories(@NotNull ProjectWindow window) {
    final RepositorySet repositorySet = this.profile.getRepositorySet();
    if (this.profile.getSettings().getStartup().isReopenLastUsedRepositories()) {
      Set openRepositories = repositorySet.getLastOpenedRepositories();
      if (openRepositories.size() > 0) {
        // Returns true only when the last-opened repositories were handed to openRepositories with
        // this window as the requesting window.
        this.openRepositories(openRepositories, window, null, false, false);
        return true;
      }
    }

    return false;
  }

  private void restoreRepositories(@NotNull ProjectWindow window) {
    final RepositorySet repositorySet = this.profile.getRepositorySet();
    final StartupSettings startup = this.profile.getSettings().getStartup();
    if (!startup.isReopenLastUsedRepositories()) {
      return;
    }

    // Restoration is scheduled through invokeLaterIn, tied to the window, instead of running
    // immediately.
    Environment.invokeLaterIn(new RestoreRepositoriesTask(this, repositorySet, window, startup), window);
  }

  @Nullable
  private ProjectWindow findWindowFor(@Nullable RepositoryEntry repository, @Nullable ProjectWindow requestingWindow, boolean onlyEmpty) {
    if (repository != null) {
      // A window already showing the repository, under any target, takes precedence over every
      // availability check.
      List windows = this.getWindowsFor(repository, (Target)null);
      if (windows.size() >= 1) {
        return (ProjectWindow)windows.get(0);
      }
    }

    if (requestingWindow != null && this.isWindowAvailable(requestingWindow, onlyEmpty)) {
      return requestingWindow;
    }

    for (ProjectWindow window : (Collection<ProjectWindow>) this.getOpenWindows()) {
      // Windows whose shell reports any shells are skipped, even when they are otherwise
      // available.
      if (!this.isWindowAvailable(window, onlyEmpty) || window.getShell().getShells().length > 0) {
        continue;
      }
      return window;
    }
    return null;
  }

  private boolean isWindowAvailable(ProjectWindow window, boolean onlyEmpty) {
    if (onlyEmpty) {
      // With onlyEmpty, availability means holding no repositories; otherwise only the IDLE state
      // counts, whatever the window holds.
      return window.getRepositories().isEmpty();
    } else {
      return window.getState() == WindowState.IDLE;
    }
  }

  private void showDemoReminder() {
    // The reminder applies only to an evaluating edition with an active evaluation, and each time
    // it applies, the evaluation is marked as reminded.
    if (!app.getAppInfo().getEdition().isEvaluating()) {
      return;
    }

    Evaluation evaluation = app.getCoreContext().getSettings().getEvaluation();
    if (!evaluation.isActive()) {
      return;
    }

    evaluation.markReminded();
    Date expiryDate = evaluation.getExpiryDate();
    // An active evaluation without an expiry date ends the application with exit status 1.
    if (expiryDate == null) {
      Environment.prepareExit();
      System.exit(1);
    }
    // The notification id includes the expiry date, so there is one id per expiry date.
    new DemoReminderNotification(this, "demo-reminder-" + expiryDate, null, "You can evaluate " + AppInfo.getProductName() + " for free until " + DateFormats.DATE.format(expiryDate) + ".", NotificationLevel.INFO, null, true, app.getLicense(), evaluation).post();
  }

  @NotNull
  private List getWindowsFor(@NotNull RepositoryEntry target, @Nullable Target windowTarget) {
    List result = new ArrayList();

    for (ProjectWindow window : (Collection<ProjectWindow>) this.getOpenWindows()) {
      Target tgt = window.getTarget();
      // Windows without a target are never returned; a null windowTarget matches any non-null
      // target.
      if (window.getRepositories().contains(target) && tgt != null && (windowTarget == null || tgt == windowTarget)) {
        result.add(window);
      }
    }

    return result;
  }

  private Collection getOpenWindows() {
    // The result is a HashSet, so the iteration order over windows is unspecified, and callers
    // that take the first match get an arbitrary one.
    Set result = new HashSet();

    for (AppWindow window : (Collection<AppWindow>) app.getWindow().getWindows()) {
      if (!(window instanceof ProjectWindow)) {
        continue;
      }
      result.add((ProjectWindow) window);
    }

    return result;
  }

  /**
   * Splits a trailing ":<line>" off the given location; the line number is returned zero-based.
   */
  @NotNull
  private LocationRef splitLineNumber(@NotNull String locationRef) {
    Integer lineNumber = null;
    int pos = locationRef.lastIndexOf(':');
    if (pos > 0 && pos < locationRef.length() - 1) {
      String numStr = locationRef.substring(pos + 1);

      try {
        int number = Integer.parseInt(numStr);
        lineNumber = number - 1;
        locationRef = locationRef.substring(0, pos);
      } catch (NumberFormatException e) {
        ;
      }
    }

    return new LocationRef(locationRef, lineNumber);
  }

  @Override
  public void select(@NotNull RepoRef repository, @NotNull Target target) {
    openPath(RepoRef.resolveRoot(repository), target);
  }

  @Override
  public void selectTarget(@NotNull Target target, boolean activate) {
    for (ProjectWindow window : (Collection<ProjectWindow>) getOpenWindows()) {
      // The first open window with this target, in HashSet order, is used; otherwise a window is
      // created without restoring repositories.
      if (window.getTarget() == target) {
        if (activate) {
          window.activate();
        }
        return;
      }
    }
    ProjectWindow window = obtainWindow(target, false);
    if (activate) {
      window.activate();
    }
  }

  @Override
  public void update(@NotNull List paths, @NotNull FileUpdate update, boolean recursive) {
    for (Object path : paths) {
      // Each path is marked with the full scope when recursive, and a single flush after the loop
      // applies all the marks.
      FileRefresher.markDirty(Path.of(path.toString()), recursive ? RefreshScope.FULL : RefreshScope.DEFAULT);
    }
    FileRefresher.flush();
  }

  @Override
  public void accept(@NotNull RepoState repository, @NotNull RefSummary summary) {
    // Refresh results are checked only for errors, which are logged as warnings.
    if (summary.getError() != null) {
      LOG.warn("Refreshing " + repository.getRepoRef().getLocation() + " failed: " + summary.getError());
    }
  }

}
