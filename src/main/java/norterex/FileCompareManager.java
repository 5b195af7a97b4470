/*
 * Decides how to show a file comparison or a merge conflict, and either launches an external
 * program or returns a deferred TaskResult that opens a built-in window. compareFiles first checks
 * whether the contents really differ, then picks a diff tool from the registry or from a selection
 * dialog. resolveConflict uses a configured external conflict solver if there is one, and
 * otherwise diffs left, right and base and opens a conflict window tied to a base-changes window.
 * External tools get an environment made of matcher variables plus per-file arguments, and run
 * either on the caller's thread or on the background executor. Subclasses supply resolveSource and
 * wrapSource.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescI;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Functionality to perform file comparing/conflict solving
 */
public abstract class FileCompareManager implements FileCompareSupport, ConflictSolverSupport, ExternalToolLauncher {
  private static final Logger log = LoggerFactory.getLogger("norterex.compare");

  /**
   * Read once when the class is initialised, so later changes to the setting do not affect it;
   * runExternalTool passes it to invokeTool, which makes the launch asynchronous.
   */
  private static final long refreshWaitTimeoutMs = new @QPropDescI(key = "tools.refresh.waitTimeoutMs", def = 60000, desc = "The maximum amount of time (in ms) to still wait for 'asynchronously' started tools before refreshing is invoked.") ToolRefreshTimeoutSetting()
      .getValue();

  /**
   * Environment keys under which compareFiles stores each side's local path for external compare
   * tools.
   */
  public static final ToolArgument leftLocalFileKey = new ToolArgument("leftLocalFile", "Left Local File");
  public static final ToolArgument rightLocalFileKey = new ToolArgument("rightLocalFile", "Right Local File");

  private final UsageTracker usageTracker;

  final AppContext appContext;
  final WindowFactory windowFactory;
  private final PreferenceStore preferences;
  private final CompareModeProvider compareModeProvider;
  private final MergeResultTarget commonBaseSource;
  private final FileResolver fileResolver;
  /**
   * Built once from the conflict options and shared by both view settings that resolveConflict
   * creates.
   */
  private final ConflictContext conflictContext;
  final ParentWindow parentShell;
  private final ConflictFileWriter conflictFileWriter;
  private final DiffToolRegistry diffToolRegistry;
  private final ToolSelectionSetting allowToolSelection;
  private final ExternalToolRegistry externalToolRegistry;
  private final ExternalToolMatcher toolMatcher;
  private final CompareOptions compareOptions;
  private final ExecutorProvider executorProvider;
  /**
   * When non-empty, addEnvironment uses this map instead of Windows environment detection.
   */
  private final Map environmentOverrides;

  protected FileCompareManager(@NotNull CompareModeProvider compareModeProvider, @NotNull PreferenceStore preferences, @NotNull MergeResultTarget commonBaseSource, @NotNull WindowFactory windowFactory, @NotNull ParentWindow parentShell,
                               FileResolver fileResolver, @NotNull ConflictFileWriter conflictFileWriter, @NotNull DiffToolRegistry diffToolRegistry, @NotNull ToolSelectionSetting allowToolSelection,
                               @NotNull ExternalToolRegistry externalToolRegistry, @NotNull ExternalToolMatcher toolMatcher, @NotNull CompareOptions compareOptions, @NotNull ConflictOptions conflictOptions,
                               @NotNull AppContext appContext, @NotNull ExecutorProvider executorProvider, @NotNull Map environmentOverrides, @NotNull UsageTracker usageTracker) {
    this.compareModeProvider = compareModeProvider;
    this.preferences = preferences;
    this.commonBaseSource = commonBaseSource;
    this.diffToolRegistry = diffToolRegistry;
    this.allowToolSelection = allowToolSelection;
    this.externalToolRegistry = externalToolRegistry;
    this.toolMatcher = toolMatcher;
    this.compareOptions = compareOptions;
    this.appContext = appContext;

    this.windowFactory = windowFactory;
    this.fileResolver = fileResolver;
    this.parentShell = parentShell;
    this.conflictFileWriter = conflictFileWriter;
    this.executorProvider = executorProvider;
    this.environmentOverrides = environmentOverrides;
    this.usageTracker = usageTracker;

    conflictContext = new ConflictContext(conflictOptions);
  }

  @Override
  public final @NotNull ResolvedFile resolveFile(@NotNull RepoRef file, boolean detectTextFileEncoding) {
    @NotNull final ResolvedFile result = fileResolver.resolveFile(file, detectTextFileEncoding);
    return result;
  }

  @Override
  public boolean hasAnyDiffTool(String tool) {
    final DiffTool type = diffToolRegistry.getTool(tool);
    return type.isExternal() || type.isSystemOpener();
  }

  @Override
  public boolean hasDefaultDiffTool(String tool) {
    final DiffTool type = diffToolRegistry.getTool(tool);
    if (!hasAnyDiffTool(tool)) {
      return false;
    }
    return type.getDefinition().getPatterns().contains(DiffTool.ANY_FILE.getPattern());
  }

  @Override
  public boolean hasExternalTool(String tool) {
    // Consults the conflict-solver registry, not the diff-tool registry.
    return externalToolRegistry.getConflictSolver(tool).isExternal();
  }

  @Override
  @Nullable
  public final TaskResult compareFiles(@NotNull CompareSide fileA, @NotNull CompareSide fileB, @Nullable CompareSide base, @NotNull String repositoryName,
                                       boolean askIfUnchanged, @NotNull ProgressMonitor progress) {
    final String encodingA = fileA.getName();
    final String encodingB = fileB.getName();

    boolean open = shouldOpenCompare(fileA, fileB, askIfUnchanged, progress);
    if (!open) {
      return null;
    }

    final DiffTool type = findDiffTool(encodingA, encodingB, progress);
    if (type == null) {
      return null;
    }

    if (type.isExternal()) {
      final String labelA = fileA.getRevision().getLabel();
      final String labelB = fileB.getRevision().getLabel();
      final String labelBase = base != null ? base.getRevision().getLabel() : null;

      final Path fileAuri = fileA.getPath();
      final Path fileBuri = fileB.getPath();
      final Path fileBaseUri = base != null ? base.getPath() : null;

      final Path fileALocal = fileA.getLocalPath();
      final Path fileBLocal = fileB.getLocalPath();
      // Taken from the base side, so it is null for a two-way compare.
      final String charsetEncodingForLocalFile = base != null ? base.getEncoding() : null;

      // Only the local paths go into this map; the other paths, labels and encodings are passed to
      // createCompareCommand as arguments.
      final Map environment = new HashMap();
      leftLocalFileKey.putValue(PathUtils.toPathString(fileALocal), environment);
      rightLocalFileKey.putValue(PathUtils.toPathString(fileBLocal), environment);

      DiffTool.createCompareCommand(type, fileAuri, labelA, fileA.getEncoding(), fileBuri, labelB, fileB.getEncoding(), fileBaseUri, labelBase, charsetEncodingForLocalFile, progress, environment).execute();
      return null;
    }

    if (type.isSystemOpener()) {
      // open each file on its own
      DiffTool.createOpenCommand(type, fileA.getPath(), progress).execute();
      DiffTool.createOpenCommand(type, fileB.getPath(), progress).execute();
      return null;
    }

    // Sides that carry both a source and a file are wrapped so that saving through them marks the
    // file modified; other sides are used unchanged.
    final CompareSide fileAwithHandle = withCompareHandle(fileA);
    final CompareSide fileBwithHandle = withCompareHandle(fileB);

    return progress1 -> {
      // When both sides are backed by a source, the common compare window is used; otherwise the
      // file compare window opens, editable when at least one side has a source.
      if (fileAwithHandle.getSource() != null && fileBwithHandle.getSource() != null) {
        new CommonCompareWindow(parentShell, fileAwithHandle, fileBwithHandle, progress1, compareOptions.getCurrent(), compareModeProvider.getMode(), preferences, windowFactory,
            conflictFileWriter, appContext, executorProvider).open();
      } else {
        final String compareTitle;
        // Avoids double brackets: "repo" becomes "[repo] - File Compare", while "[repo]" keeps its
        // brackets and gains only the suffix.
        if (repositoryName.startsWith("[")) {
          compareTitle = repositoryName + " - File Compare";
        } else {
          compareTitle = "[" + repositoryName + "] - File Compare";
        }
        new FileCompareWindow(parentShell, compareTitle, fileAwithHandle, fileBwithHandle, progress1, fileAwithHandle.getSource() != null || fileBwithHandle.getSource() != null,
            compareOptions.getCurrent(), compareModeProvider.getMode(), preferences, windowFactory, conflictFileWriter, appContext, executorProvider).open();
        // Only this branch records usage.
        usageTracker.track("window.compare");
      }
    };
  }

  @Override
  public boolean isExternalToolEnabled() {
    return externalToolRegistry.isEnabled();
  }

  @Nullable
  @Override
  public final TaskResult resolveConflict(RepoRef file, ConflictInfo conflict, SourceCalculator sourceCalculator, ProgressMonitor progress) throws IOException {
    // The solver is looked up by file name, and whether it is external decides between launching
    // it and opening the built-in conflict window.
    final ConflictSolverTool tool = externalToolRegistry.getConflictSolver(file.getName());

    final ResolvedFile allFilesForRef = resolveFile(file, true);
    final ConflictSources sources = new ConflictSources(conflict.getLeft(), conflict.getLeftInfo(),
        conflict.getRight(), conflict.getRightInfo(),
        conflict.getMerged(), conflict.getMergedInfo(),
        conflict.getBase(),
        resolveFile(file, true),
        resolveFile(file, true),
        allFilesForRef,
        resolveFile(file, true));

    // For the relative path src/A.java the title is "[src/A.java] - Conflict Solver". It is used
    // both for the external launch and for the built-in window.
    final String commonTitle = "[" + file.getRelativePath() + "] - Conflict Solver";
    // This local variable has the same name as the field; inside the lambda below, the field is
    // reached through FileCompareManager.this.
    final ResolveAction commonBaseSource = resolveSource(conflict.getFile(), sourceCalculator);

    if (tool.isExternal()) {
      // A refresh task is returned only when the launch reports success and the registry asks for
      // a refresh after exit; the task runs the resolved action with the monitor it is given.
      if (tool.launch(sources, allFilesForRef.getPath(), commonTitle, progress) && externalToolRegistry.isRefreshAfterExit()) {
        return progress2 -> commonBaseSource.execute(progress2);
      } else {
        return null;
      }
    }

    try {
      // The sides are checked in turn, and the first side that is not text ends the checks and
      // asks the user. Declining returns null; choosing Force Opening continues with the same
      // sources.
      conflictFileWriter.prepare(sources.getLeftContent(), sources.getLeftEncoding());
      conflictFileWriter.prepare(sources.getMergedContent(), sources.getMergedEncoding());
      conflictFileWriter.prepare(sources.getRightContent(), sources.getRightEncoding());
      conflictFileWriter.prepare(sources.getBaseContent(), sources.getBaseEncoding());
    } catch (NoTextFileException e) {
      if (!MessageDialogs.confirm("sgFileCompareConflictSolverNoTextFile",
          "Conflict Solver", "Could not open Conflict Solver for '" + file.getName() + "', because it seems to be no text file.",
          e.getDetails().toString(), "Force Opening", true, progress)) {
        return null;
      }
    }

    // The merged content is recorded against the resolved file, and the located wrapper marks the
    // conflicted file modified after each write.
    final RecordedSource commonSource = new ConflictResultSource(conflict.getMerged(), allFilesForRef, allFilesForRef);
    final LocatedDiffSource source = new LocatedDiffSource(commonSource, conflict.getFile());

    // Left is diffed against right for the main window, and the base is diffed through
    // compareWithBase for the base-changes window. The line mapping from the first pair goes to
    // the main window.
    final DiffResultPair preCommonLeftPair = ConflictDiffer.compareSides(sources, true);
    final DiffResultPair preCommonRightPair = ConflictDiffer.compareWithBase(sources, false, sources.getBaseContent(), sources.getBaseEncoding());
    final LineDiff resultCommonLeft = (LineDiff) preCommonLeftPair.first;
    final LineDiff resultCommonRight = (LineDiff) preCommonRightPair.first;

    final LineUtil localToRemoteUtil = (LineUtil) preCommonLeftPair.second;

    // Nothing is shown until the caller runs this task. The base-changes window is created here
    // but not opened, and is handed to the conflict window.
    return progress1 -> {
      // The base view gets NONE for both the merge target and the resolve action, while the result
      // settings below carry the field's target and the resolved action.
      final CompareViewSettings viewSettings = new CompareViewSettings(MergeResultTarget.NONE, ResolveAction.NONE, compareOptions, compareModeProvider.getModeFor(true), preferences, appContext.getDiffSettings(), conflictContext, executorProvider, appContext.getSettings());
      final CommonBaseWindow commonBaseWindow = new CommonBaseWindow(this, "[" + file.getRelativePath() + "] - Base Changes",
          sources.getLeftTitle(), sources.getRightTitle(), resultCommonRight, viewSettings);

      final CompareViewSettings resultSettings = new CompareViewSettings(FileCompareManager.this.commonBaseSource, commonBaseSource,
          compareOptions, compareModeProvider.getModeFor(false), preferences, appContext.getDiffSettings(), conflictContext, executorProvider, appContext.getSettings());
      final ConflictSolverWindow conflictDialog = new ConflictSolverWindow(parentShell, commonTitle, false, commonBaseWindow, resultSettings, windowFactory, appContext.getWindowSettings().getDefaults());
      conflictDialog.open();
      usageTracker.track("window.conflictSolver");

      conflictDialog.setContent(resultCommonLeft, sources.getLeftTitle(), sources.getRightTitle(), sources.getMergedTitle(), source, localToRemoteUtil);
      // Closing the conflict window also closes the base-changes window if it is open.
      conflictDialog.addListener(new CommonBaseCloseListener(this, commonBaseWindow));
    };
  }

  @Override
  @Nullable
  public final TaskResult openWithExternalTool(@NotNull RepoRef file, @NotNull ProgressMonitor progress) throws GitException {
    final Path uri = file.getPath();
    // Existence is checked before matching, so a missing file throws instead of reporting that no
    // tool matches.
    if (!Files.exists(uri)) {
      String relativePath = file.getRelativePath();
      // For files outside the working tree, the message shows the formatted full path instead of
      // the relative one.
      if (file.isOutsideWorkingTree()) {
        relativePath = PathFormatter.format(uri);
      }
      throw new GitException("File '" + relativePath + "' is not present in your working tree.");
    }

    final String path = PathUtils.getFileName(uri);
    // The match depends on the file name and on whether the path is a regular file, so a directory
    // with the same name can match differently.
    final ExternalTool currentTool = toolMatcher.findTool(path, Files.isRegularFile(uri));
    if (currentTool == null) {
      // When no tool matches, a task that shows the error later is returned instead of an
      // exception.
      return progress1 -> {
        MessageDialogs.showError("sgFileCompareInvokerNoMatchingTool", "Open", "No matching external tool found for '" + path + "'.",
            "You may configure the external tools in the preferences.", false, progress1);
      };
    }

    final Map environment = new HashMap();
    addFileArguments(file, environment);

    // A null timeout and a null callback make invokeTool launch on the calling thread with no
    // refresh.
    invokeTool(currentTool, environment, null, null, progress);
    return null;
  }

  @Override
  public void runExternalTool(@NotNull ExternalTool tool, @NotNull Map environment, @NotNull ProgressMonitor progress, @NotNull Runnable refresh) {
    // Passing both a timeout and the refresh runs the launch on the background executor and calls
    // refresh afterwards, even when launching fails.
    invokeTool(tool, environment, refreshWaitTimeoutMs, refresh, progress);
  }

  @Override
  public final void runExternalToolWithCallback(@NotNull ExternalTool tool, @NotNull Map environment, @NotNull Reporter callback, @NotNull ProgressMonitor progress) {
    try {
      final ToolEnvironment commandFilter = toolMatcher.getEnvironment();

      // Matcher variables go in first, so entries in the caller's environment win on equal keys.
      final Map mergedEnv = new HashMap();
      mergedEnv.putAll(commandFilter.getVariables());
      mergedEnv.putAll(environment);

      final Path initialDir = findOutputPath(mergedEnv);

      final ProcessOutput output = new ProcessOutput(callback);
      final CancelListener cancelListener = new CancelListener(null, executorProvider.getExecutor(), new ProgressCancelCheck(progress), progress);
      // Arguments are built from the merged map in sorted order, and the same list is shown to the
      // callback before the process runs.
      final List args = Arrays.asList(tool.getCommand().buildArguments(Sorting.sorted(mergedEnv))); //NON-NLS

      callback.showExecutedCommand(initialDir, args);

      // Applied to the child process environment: it adds the detected or overridden variables,
      // then stores the name and value pair that resolveVariable derives from the terminal
      // setting, except when the command is perl.exe.
      final Consumer processEnvironmentHook = (Consumer<Map>) env -> {
        addEnvironment(env);
        if (((String) args.get(0)).equals("perl.exe")) {
          return;
        }
        final String termEnvVal = commandFilter.getTerm();
        if (termEnvVal != null) {
          DiffResultPair p = StreamUtils.resolveVariable(termEnvVal, env);
          env.put((String) p.first, (String) p.second);
        }
      };

      try {
        final ProcessRunner runner = new ProcessRunner(args, executorProvider.getExecutor());
        runner.setDirectory(initialDir);
        runner.setEnvironmentHook(processEnvironmentHook);
        runner.setOutput(output.getOutputStream());
        runner.setError(output.getErrorStream());
        runner.setOutputHandler(output.getOutputHandler());
        runner.setCancelListener(cancelListener);

        // Output has already been streamed to the callback through ProcessOutput; a non-zero exit
        // status is additionally reported as a failure.
        final int status = runner.run();
        if (status != 0) {
          callback.reportFailure();
        }
      } finally {
        // Disposed on every path, including exceptions thrown by the runner.
        cancelListener.dispose();
      }
    } catch (FileNotFoundException e) {
      log.error("Command not found", e);
      callback.error("'" + tool.getCommand().getExecutable() + "' could not be invoked.");
    } catch (IOException | ShellException e) {
      final String message = e.getMessage();
      callback.error(message != null ? message : "An I/O error has occurred.");
    }
  }

  protected void addEnvironment(Map environment) {
    // Overrides fully replace Windows detection instead of adding to it. Detection runs only on
    // Windows and can be turned off with detect.env.windows.
    if (environmentOverrides.isEmpty()) {
      if (OsType.isWindows() && EnvDefaults.getBoolean("detect.env.windows", true)) {
        environment.putAll(WindowsEnvironment.detect(false));
      }
    } else {
      environment.putAll(environmentOverrides);
    }

    // Removed last, so neither detection nor overrides can leave this variable in the child's
    // environment.
    environment.remove("QBOOTLOADER_CHECK_PORT");
  }

  @Nullable
  private DiffTool findDiffTool(String encodingA, String encodingB, ProgressMonitor progress) {
    // The tool sets for both names are merged in insertion order without duplicates; for example,
    // {X, Y} and {Y} give {X, Y}, which has two entries, so the dialog is shown.
    if (allowToolSelection.isSelectionAllowed()) {
      final LinkedHashSet commonTools = new LinkedHashSet();
      commonTools.addAll(diffToolRegistry.getMatchingTools(encodingA));
      commonTools.addAll(diffToolRegistry.getMatchingTools(encodingB));

      // A single candidate is used without asking; any other count, including none, goes to the
      // dialog.
      if (commonTools.size() == 1) {
        return (DiffTool) Sorting.first((Iterable) commonTools);
      }

      final DiffToolSelectionJob job = new DiffToolSelectionJob(this, commonTools, progress);
      final DiffToolSelectionDialog dialog = (DiffToolSelectionDialog) job.show();
      // When show returns null, no tool is chosen and compareFiles returns without opening
      // anything.
      return dialog != null ? dialog.selectedTool : null;
    }
    // Without selection, a tool is used only when both names map to the same registered tool,
    // compared by identity; otherwise a third registry lookup decides.
    final DiffTool type = diffToolRegistry.getTool(encodingA);
    // fall back to the default tool if both sides don't match the same tool
    if (type == diffToolRegistry.getTool(encodingB)) {
      return type;
    }
    return diffToolRegistry.getTool("");
  }

  private void invokeTool(@NotNull final ExternalTool tool, @NotNull final Map localFiles, @Nullable final Long waitTimeoutMs, @Nullable final Runnable asyncCallback, @NotNull final ProgressMonitor progress) {
    // Long and Runnable must either be both null or both non-null:
    Check.isTrue((waitTimeoutMs != null ? 1 : 0) == (asyncCallback != null ? 1 : 0));

    // The working directory comes from the repository or file entry in the caller's map, before
    // matcher variables are merged in.
    final Path initialDir = findOutputPath(localFiles);
    final ToolEnvironment commandFilter = toolMatcher.getEnvironment();

    final Map mergedEnv = new HashMap();
    mergedEnv.putAll(commandFilter.getVariables());
    // File arguments are added after matcher variables, so they win on equal keys.
    mergedEnv.putAll(localFiles);

    final Consumer processEnvironmentHook = (Consumer<Map>) this::addEnvironment;

    final BackgroundExecutor executor = executorProvider.getExecutor();

    final Runnable runnable = () -> {
      try {
        tool.getCommand().launch(Sorting.sorted(mergedEnv), processEnvironmentHook, waitTimeoutMs, commandFilter.getTerm(), initialDir);
      } catch (final FileNotFoundException e) {
        final String message = e.getMessage();
        MessageDialogs.showError("sgFileCompareInvokerFailedNoFile", "Open", message != null ? message : "'" + tool.getCommand().getExecutable() + "' could not be invoked.",
            null, false, progress);
      } catch (final IOException e) {
        final String message = e.getMessage();
        MessageDialogs.showError("sgFileCompareInvokerFailedIO", "Open", message != null ? message : "An I/O error has occurred.",
            null, false, progress);
      } finally {
        // Runs even when the launch throws, so the caller's refresh always follows an attempt.
        if (asyncCallback != null) {
          asyncCallback.run();
        }
      }
    };

    // A timeout means an asynchronous launch on the background executor; without one, the launch
    // and any error dialog happen on the caller's thread.
    if (waitTimeoutMs != null) {
      executor.execute(runnable);
    } else {
      runnable.run();
    }
  }

  private void addFileArguments(@NotNull RepoRef file, Map localFiles) throws ResolveException {
    final Path fileURI = file.getPath();
    // Resolves with encoding detection and stores the resolved path under ALL_PATH, next to the
    // raw path, file name, URI and repository root.
    final String allPath = resolveFile(file, true).getPath();
    Path repoDir = file.getRepository().getRootPath();

    ExternalTool.FILE.putValue(PathUtils.toPathString(fileURI), localFiles);
    ExternalTool.FILE_NAME.putValue(PathUtils.getFileName(fileURI), localFiles);
    // The URI is stored in ASCII form, with non-ASCII characters escaped.
    ExternalTool.FILE_URI.putValue(fileURI.toUri().toASCIIString(), localFiles);
    ExternalTool.ALL_PATH.putValue(allPath, localFiles);
    ExternalTool.REPOSITORY_DIR.putValue(PathUtils.toPathString(repoDir), localFiles);
  }

  private CompareSide withCompareHandle(CompareSide fileB2) {
    final RecordedSource source = fileB2.getSource();
    final RepoRef file = fileB2.getFile();
    // Locating writes needs both a source and a file; otherwise the side is returned as it is.
    if (source == null || file == null) {
      return fileB2;
    } else {
      return wrapSource(fileB2, new LocatedDiffSource(source, file));
    }
  }

  /**
   * Supplies the action that resolveConflict runs after an external solver exits and passes to the
   * result view settings.
   */
  protected abstract ResolveAction resolveSource(RepoRef file, SourceCalculator sourceCalculator);

  /**
   * Supplies the side that compareFiles uses in place of the original once a located source
   * exists.
   */
  protected abstract CompareSide wrapSource(@NotNull CompareSide fileToWrap, @NotNull RecordedSource source);

  /**
   * @return <code>true</code> if the compare should be opened
   */
  private boolean shouldOpenCompare(@NotNull CompareSide fileA, @NotNull CompareSide fileB, boolean askIfUnchanged, @NotNull ProgressMonitor progress) {
    final StreamHolder streamA = fileA.getContent();
    final StreamHolder streamB = fileB.getContent();
    // Missing content on either side skips the check and opens the compare.
    if (streamA == null || streamB == null) {
      return true; // no input data
    }

    try {
      // The text comparison ignores line endings, so a real content change opens the compare at
      // once; equal text then depends on askIfUnchanged.
      final boolean textEqual = areContentsEqual(true, streamA, streamB);
      if (!textEqual) {
        return true;
      } else if (!askIfUnchanged) {
        return false;
      }

      // The byte-wise comparison only picks the message. For files that differ only in CRLF versus
      // LF, the text is equal and the bytes are not, which gives the line-ending message and the
      // key compare.contentEqual.
      final boolean binaryEqual = areContentsEqual(false, streamA, streamB);
      final String message;
      final String checkKey;
      if (binaryEqual) {
        message = "Both file contents are byte-wise equal.";
        checkKey = "compare.binaryEqual";
      } else {
        message = "Both file contents are equal except of line-endings (EOL).";
        checkKey = "compare.contentEqual";
      }

      // Each case has its own check key, so the user can suppress the byte-equal and the
      // line-ending question independently.
      return MessageDialogs.confirmWithSuppression("sgFileCompareNoChanges", "File Compare",
          "Open the file compare though no changes will be shown?",
          message + "\nTo see the file contents anyway, click 'Open'.",
          "Open", appContext.getSettings(), checkKey, progress);
    } catch (IOException | GitException e) {
      // Read failures are logged and the compare opens anyway.
      log.warn("IO/error comparing binary files " + streamA + " and " + streamB + ": " + e.getLocalizedMessage());
      return true;
    }
  }

  private static boolean areContentsEqual(final boolean textFile, @NotNull final StreamHolder streamA, @NotNull final StreamHolder streamB) throws GitException {
    // The calls are nested so that both streams are open together while contentEquals reads them;
    // the result is passed back as a Boolean through both apply calls.
    return (Boolean) streamA.apply((StreamFunction) stream -> {
      return (Boolean) streamB.apply(StreamHolder.adapt((StreamPredicate) targetStream -> StreamUtils.contentEquals(wrapStream(stream, textFile), wrapStream(targetStream, textFile))));
    });
  }

  @NotNull
  private static InputStream wrapStream(InputStream stream, boolean textFile) {
    // text files are compared ignoring line endings
    final InputStream result = textFile ? new EolNormalizingInputStream(stream) : stream;
    return result;
  }

  @Nullable
  private static Path findOutputPath(Map environment) {
    // The repository directory takes precedence over the file entry. Each is converted by
    // StreamUtils.toDirectory, and null is returned when neither yields a path.
    final Path resultFile = PathUtils.toPath((String) environment.get(ExternalTool.REPOSITORY_DIR.getKey()));
    if (resultFile != null) {
      return StreamUtils.toDirectory(resultFile);
    }

    final Path parentFile1 = PathUtils.toPath((String) environment.get(ExternalTool.FILE.getKey()));
    if (parentFile1 != null) {
      return StreamUtils.toDirectory(parentFile1);
    }
    return null;
  }
}
