package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a conflict solver window works with: where its result goes, what runs after saving, and the user's options.
 */
public final class CompareViewSettings {
	@NotNull
	private final MergeResultTarget target;
	@NotNull
	private final ResolveAction resolveAction;
	@NotNull
	private final ConflictContext conflictContext;
	@NotNull
	private final ExecutorProvider executorProvider;

	public CompareViewSettings(@NotNull MergeResultTarget target, @NotNull ResolveAction resolveAction, @NotNull CompareOptions compareOptions, @NotNull DiffSide2 mode,
	                           @NotNull PreferenceStore preferences, @NotNull DiffSettings diffSettings, @NotNull ConflictContext conflictContext,
	                           @NotNull ExecutorProvider executorProvider, @NotNull PreferenceStore settings) {
		this.target = target;
		this.resolveAction = resolveAction;
		this.conflictContext = conflictContext;
		this.executorProvider = executorProvider;
	}

	/**
	 * Saves the merge result; then, if the options say so, runs the resolve action (which stages the file) in the background.
	 */
	void save(@NotNull RecordedSource source, @NotNull String text, @NotNull ProgressMonitor progress) throws java.io.IOException {
		target.save(source, text);
		if (conflictContext.getOptions().isStageOnSave()) {
			executorProvider.getExecutor().execute(() -> resolveAction.execute(progress));
		}
	}
}
