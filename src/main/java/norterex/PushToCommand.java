package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes a branch to the remote branch the push dialog asks for.
 */
public final class PushToCommand extends ConfirmAction {
	public PushToCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		return request.getState() != null;
	}

	@Override
	protected void perform(@NotNull ActionRequest request) {
		final RepoState state = Check.notNull(request.getState());
		if (OperationGuard.canProceed(state, OperationKind.push(), context.getWindow())) {
			PushBranchAction.execute(state, null, context);
		}
	}
}
