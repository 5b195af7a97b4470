/*
 * Resets the current branch to the commit selected in the Log. Without askMode it does a mixed
 * reset at once; otherwise a choice dialog picks soft, mixed or hard. Either way reset builds a
 * ResetCommand and runs it as a job on the repository.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resets the current branch to the selected commit, keeping the index and the working tree as the user chooses;
 * without asking, it keeps the working tree and resets the index.
 */
public final class ResetAction extends RepositoryJobAction {
	/**
	 * Ordered like the dialog's choices, so a dialog index picks its mode directly: 0 soft, 1
	 * mixed, 2 hard.
	 */
	private static final List<ResetMode> modes = List.of(ResetMode.NONE, ResetMode.INDEX, ResetMode.HARD);
	/**
	 * Index 1 gives ResetMode.INDEX, the mixed reset; the dialog also preselects this choice.
	 */
	private static final int defaultMode = 1;
	private final boolean askMode;

	public ResetAction(@NotNull ServiceContext mainContext) {
		this(mainContext, true);
	}

	public ResetAction(@NotNull ServiceContext mainContext, boolean askMode) {
		super(mainContext);
		this.askMode = askMode;
		setTitle("Reset");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return getSelectedCommit(context) != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final CommitId commit = Check.notNull(getSelectedCommit(context));
		// When checkNoOperation gives false, nothing is reset and no dialog opens.
		if (!checkNoOperation(repository)) {
			return;
		}
		final ProgressMonitor monitor = services.getWindow();
		if (!askMode) {
			reset(repository, commit, modes.get(defaultMode), monitor);
			return;
		}
		new ChoiceDialog("sgReset", getTitle(), "Reset the current branch to " + commit.getHash() + "?", "Choose what happens to the index and the working tree.",
				List.of("Soft: keep the index and the working tree", "Mixed: keep the working tree, reset the index", "Hard: discard all local changes"), defaultMode, monitor).open(index -> {
			// A negative index from the dialog leads to no reset.
			if (index >= 0) {
				reset(repository, commit, modes.get(index), monitor);
			}
		});
	}

	private void reset(@NotNull RepoState repository, @NotNull CommitId commit, @NotNull ResetMode mode, @NotNull ProgressMonitor monitor) {
		// recurseSubmodules is false and refreshIndex is true; the command reads the directory and
		// environment from the repository state.
		final ResetCommand command = new ResetCommand(false, repository, commit, mode, true, null, new WindowContext(monitor), monitor, monitor);
		// The command is built on the calling thread, and the job runs only its execute with the
		// job's reporter.
		runJob(repository, (git, reporter, clientFlags) -> command.execute(reporter));
	}
}
