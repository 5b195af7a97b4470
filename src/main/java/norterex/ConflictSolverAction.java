package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the conflict solver on the selected conflicted file, by the window's own action.
 */
final class ConflictSolverAction extends ForwardingCommand {
	ConflictSolverAction(@NotNull ActionContext applyContext, @NotNull SublistResolver textResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, Actions.CONFLICT_SOLVER);
	}
}
