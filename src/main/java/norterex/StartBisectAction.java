package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a bisect in the window's repository, where none runs, asking whether HEAD is the bad commit.
 */
final class StartBisectAction extends ContextAction {
	StartBisectAction(@NotNull RepoState bisectState, @NotNull HistoryStore history, @NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Start Bisect");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		final RepoState state = context.getRepoState();
		return BisectActions.isBisecting(state);
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		BisectActions.confirmStartBisect(Check.notNull(context.getRepoState()), services);
	}
}
