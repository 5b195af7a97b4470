package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file compare of two sides that can both be saved, titled by the file name.
 */
public final class CommonCompareWindow extends FileCompareWindow {
	public CommonCompareWindow(@NotNull ParentWindow parent, @NotNull CompareSide left, @NotNull CompareSide right, @NotNull ProgressMonitor progress, boolean ignoreWhitespace,
	                           @NotNull DiffSide2 mode, @NotNull PreferenceStore preferences, @NotNull WindowFactory windowFactory, @NotNull ConflictFileWriter fileChecker,
	                           @NotNull AppContext appContext, @NotNull ExecutorProvider executorProvider) {
		super(parent, "[" + right.getName() + "] - File Compare", left, right, progress, true, ignoreWhitespace, mode, preferences, windowFactory, fileChecker, appContext,
		      executorProvider);
	}
}
