package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the push dialog for the repository of the window, whose branch the user picks there.
 */
public final class PushRefAction extends ContextAction {
	public PushRefAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Push");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return context.getRepository() != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		if (OperationGuard.canProceed(repository, OperationKind.push(), services.getWindow())) {
			PushBranchAction.execute(repository, RepositoryJobAction.getSelectedRef(context), services);
		}
	}
}
