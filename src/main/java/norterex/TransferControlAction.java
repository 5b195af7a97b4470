/*
 * A window action that continues or aborts a stopped rebase. It first has the user confirm the
 * change, then queues the matching operation as a background task.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Continues the rebase that stopped in the repository open in the window, or with resume false aborts it.
 */
final class TransferControlAction extends ContextAction {
	private final boolean resume;

	/**
	 * The title is set from resume here, and perform derives the same text again for the task
	 * name.
	 */
	TransferControlAction(boolean resume, @NotNull TransferAction transfer, @NotNull ServiceContext mainContext, @NotNull RepoState state) {
		super(mainContext);
		this.resume = resume;
		setTitle(resume ? "Continue Rebase" : "Abort Rebase");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		final RepoState state = context.getRepoState();
		// The action applies only while the state's type is REBASE; a null state makes it
		// inapplicable.
		return state != null && state.getType() == RepoStateType.REBASE;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState state = Check.notNull(context.getRepoState());
		final String title = resume ? "Continue Rebase" : "Abort Rebase";
		// When canChange returns false, no task is started.
		if (!ConfirmAction.canChange(state, title, services.getDialogOwner())) {
			return;
		}
		// Both operations are RebaseContinueBase tasks, so one execute call queues either of them.
		final RebaseContinueBase task = resume
				? new RebaseContinueOperation(state, true, services, state.getRepoRef(), state.getEnvironment(), services.getDialogOwner())
				: new RebaseAbortOperation(state, services);
		services.getTaskRunner().execute(task, new TaskName(title));
	}
}
