package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the conflict solver on the file in view, by the window's own action.
 */
final class ConflictSolverViewCommand extends ForwardingCommand {
	ConflictSolverViewCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.CONFLICT_SOLVER);
	}
}
