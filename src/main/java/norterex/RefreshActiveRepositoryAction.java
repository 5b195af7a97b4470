package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the repository open in the window changed, so its views read its state from disk again.
 */
public final class RefreshActiveRepositoryAction extends ContextAction {
	public RefreshActiveRepositoryAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Refresh");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return context.getRepository() != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		services.getRepositoryStates().notifyChanged(Check.notNull(context.getRepository()).getRepoRef(), ChangeKind.REPOSITORY, true);
	}
}
