package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Continues the rebase that stopped, or with resume false aborts it, by the window's own action.
 */
final class TransferControlAction extends ForwardingAction {
	TransferControlAction(boolean resume, @NotNull TransferAction transfer, @NotNull ServiceContext mainContext, @NotNull RepoState state) {
		super(mainContext, resume ? Actions.CONTINUE_REBASE : Actions.ABORT_REBASE, resume ? "Continue Rebase" : "Abort Rebase");
	}
}
