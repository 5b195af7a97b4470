/*
 * Builds the objects that open compare windows for a repository context: a CompareSelection for
 * selected files, a one-shot compare of two CompareItems, and a ShowChangesHandler. All three go
 * through resolver, which wraps a FileCompareManager that manager builds with fixed choices. Those
 * choices are left mode for every compare, the working tree as merge target, UTF-8 file reading,
 * and no resolve action. Each call creates new objects, and nothing is kept between calls.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.norterex.RepositoryContext;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the program's compare window, or the diff tool the settings choose.
 */
final class CompareWindows {
	private CompareWindows() {
	}

	/**
	 * What compares the files of the window the monitor belongs to: each pair compared goes to its compare window.
	 */
	@NotNull
	static CompareSelection selection(@NotNull RepositoryContext context, @NotNull ProgressMonitor monitor) {
		// Each call builds its own resolver, and so its own FileCompareManager. The background
		// runner uses the context's executor.
		return new CompareSelection(resolver(context, monitor), () -> null, () -> false, context.getCommitCache(), monitor, new BackgroundTaskRunner(context.getExecutor()),
		                            context.getClientFactory(), new ResultChannelImpl(monitor));
	}

	/**
	 * Compares the two versions of the repository's files in their compare window.
	 */
	static void compare(@NotNull RepositoryContext context, @NotNull ProgressMonitor monitor, @NotNull Repository3 repository, @NotNull CompareItem left, @NotNull CompareItem right) {
		// A new queue receives exactly one pair, held in a ConfigCacheEntry with left as head and
		// right as tail.
		new CompareQueue(new BackgroundTaskRunner(context.getExecutor())).submit(List.of(new ConfigCacheEntry(left, right)), resolver(context, monitor), repository, false,
		                                                                         context.getClientFactory(), context.getCommitCache(), new ResultChannelImpl(monitor));
	}

	/**
	 * Shows the changes selected in the window of the repository, in their compare windows.
	 */
	@NotNull
	static ShowChangesHandler showChanges(@NotNull RepositoryContext context, @NotNull ProgressMonitor monitor, @NotNull Repo repo, @NotNull Progress progress) {
		// The handler also gets a CompareSelection from selection, so this builds a second
		// resolver and manager besides the one passed directly.
		return new ShowChangesHandler(() -> null, repo, progress, context.getClientFactory(), resolver(context, monitor), selection(context, monitor), context.getCommitCache(), monitor,
		                              new ResultChannelImpl(monitor));
	}

	@NotNull
	private static ContentResolver resolver(@NotNull RepositoryContext context, @NotNull ProgressMonitor monitor) {
		// One manager is created per resolver and shared by every createItem call on that
		// resolver.
		final FileCompareManager manager = manager(context, monitor);
		return new ContentResolver() {
			@Override
			public boolean isDetailed(@NotNull String fileName) {
				// No file is ever treated as detailed, and shouldShowBase below never asks for a
				// base.
				return false;
			}

			@Override
			public boolean shouldShowBase(@NotNull String fileName) {
				return false;
			}

			@Override
			public ContentSource createSource(@NotNull CommitQuery query, boolean editable) {
				// The editable flag is not used. Each source is built from the query's path with a
				// new ChangeContext.
				return new ContentSource(query.getPath(), new ChangeContext());
			}

			@Override
			public TaskResult createItem(@NotNull CompareSide left, @NotNull CompareSide right, CompareSide base, @NotNull String title, boolean ignoreWhitespace,
			                             @NotNull ProgressMonitor monitor) {
				// ignoreWhitespace is not forwarded, because the manager always receives false in
				// its place. The monitor used is this method's own parameter, not the one resolver
				// was given.
				return manager.compareFiles(left, right, base, title, false, monitor);
			}
		};
	}

	/**
	 * What opens the compare window and the conflict solver, or the external tools the settings choose.
	 */
	@NotNull
	static FileCompareManager manager(@NotNull RepositoryContext context, @NotNull ProgressMonitor monitor) {
		// The manager, the tool selection setting, the compare options and the AppContext settings
		// all read this one preference store instance.
		final PreferenceStore preferences = context.getPreferenceStore();
		final CompareModeProvider modes = new CompareModeProvider() {
			@Override
			public DiffSide2 getMode() {
				// Both modes are fixed to DiffSide2.left, whatever commonBase is.
				return DiffSide2.left;
			}

			@Override
			public DiffSide2 getModeFor(boolean commonBase) {
				return DiffSide2.left;
			}
		};
		final AppContext app = new AppContext() {
			@Override
			public WindowSettings getWindowSettings() {
				return context.getWindowSettings();
			}

			@Override
			public DiffSettings getDiffSettings() {
				return context.getDiffSettings();
			}

			@Override
			public PreferenceStore getSettings() {
				return preferences;
			}
		};
		// Every file resolves to its path string in UTF-8, and the detect flag is not used. The
		// tool environment starts with an empty map and a null second argument. The executor
		// supplier hands out the context executor's execute method.
		return new FileCompareManager(modes, preferences, MergeResultTarget.WORKING_TREE, WindowFactory.DEFAULT, monitor::getShell,
		                              (file, detect) -> new ResolvedFile(file.getPath().toString(), StandardCharsets.UTF_8), new ConflictFileWriter(),
		                              context.getDiffTools(), new ToolSelectionSetting(preferences), context.getExternalTools(),
		                              new ExternalToolMatcher(new ToolEnvironment(new HashMap<>(), null)), new CompareOptions(preferences),
		                              new ConflictOptions(false), app, () -> context.getExecutor()::execute, Map.of(), context.getUsageTracker()) {
			@Override
			protected ResolveAction resolveSource(RepoRef file, SourceCalculator sourceCalculator) {
				// Every file gets ResolveAction.NONE, whatever its source calculator.
				return ResolveAction.NONE;
			}

			@Override
			protected CompareSide wrapSource(@NotNull CompareSide fileToWrap, @NotNull RecordedSource source) {
				// Wrapping returns a new CompareSide with the recorded source attached and leaves
				// the given side unchanged.
				return fileToWrap.withSource(source);
			}
		};
	}
}
