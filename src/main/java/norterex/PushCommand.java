package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes the current branch: to its upstream right away, or through the push dialog where it has none.
 */
public final class PushCommand extends ConfirmAction {
	public PushCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		final RepoState state = request.getState();
		return state != null && BranchStatus.of(state).canPush();
	}

	@Override
	protected void perform(@NotNull ActionRequest request) {
		final RepoState state = Check.notNull(request.getState());
		if (!OperationGuard.canProceed(state, OperationKind.push(), context.getWindow())) {
			return;
		}
		if (BranchStatus.of(state).hasUpstream()) {
			RepoJob.start(PushTexts.pushTitle(), state, context, (git, reporter, flags) -> git.pushToUpstream(reporter));
		}
		else {
			PushBranchAction.execute(state, null, context);
		}
	}
}
