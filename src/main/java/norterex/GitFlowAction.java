package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the repository's Git-Flow configuration again, so the Branches view's Git-Flow categories follow it.
 */
final class GitFlowAction extends CheckableAction {
	@NotNull
	private final BranchTreeBuilder owner;
	@NotNull
	private final ChangeNotifier notifier;

	GitFlowAction(@NotNull BranchTreeBuilder owner, @NotNull ChangeNotifier notifier) {
		super("Reload Git-Flow Configuration");
		this.owner = owner;
		this.notifier = notifier;
	}

	@Override
	protected void toggle() {
		owner.repoModel.reload();
		notifier.notifyChanged("branches.gitflow");
	}
}
