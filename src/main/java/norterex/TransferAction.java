package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the commits above the selected one onto another base, choosing what happens to each of them: the interactive
 * rebase of the repository open in the window.
 */
final class TransferAction extends ContextAction {
	@NotNull
	private final InteractiveRebaseCommand rebase;

	TransferAction(@NotNull DiffContext diffContext, @NotNull ServiceContext mainContext, @NotNull RepositoryConfig repoConfig,
	               @NotNull TransferQueue transferQueue, @NotNull RepoState state) {
		super(mainContext);
		this.rebase = new InteractiveRebaseCommand(mainContext);
		setTitle("Interactive Rebase");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return rebase.accepts(new ActionRequest(context.getRepoState(), context::getSelection));
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		rebase.perform(new ActionRequest(context.getRepoState(), context::getSelection));
	}
}
