package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers an action of the Log window for the repository open in the main window, with the commits selected there:
 * by default the interactive rebase, which moves the commits above the selected one onto another base.
 */
final class TransferAction extends ContextAction {
	@NotNull
	private final ConfirmAction rebase;

	TransferAction(@NotNull DiffContext diffContext, @NotNull ServiceContext mainContext, @NotNull RepositoryConfig repoConfig,
	               @NotNull TransferQueue transferQueue, @NotNull RepoState state) {
		this(mainContext, new InteractiveRebaseCommand(mainContext), "Interactive Rebase");
	}

	TransferAction(@NotNull ServiceContext mainContext, @NotNull ConfirmAction action, @NotNull String title) {
		super(mainContext);
		this.rebase = action;
		setTitle(title);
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
