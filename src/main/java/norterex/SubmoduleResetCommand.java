/*
 * Context command for resetting one selected Git submodule whose state is NEW_COMMITS, OLD_COMMITS
 * or DIVERGED. Execution asks for confirmation, and the confirmation callback then runs a
 * SubmoduleResetAction as a task.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SubmoduleResetCommand extends ContextCommand{

	public static boolean canResetSubmodule(@NotNull SubmoduleEntry submodule){
		SubmoduleType status = submodule.getType();
		// A null type counts as GIT; SVN or any other known type cannot be reset.
		if( status != null && status != SubmoduleType.GIT )
			return false;
		SubmoduleState indexStatus = submodule.getState();
		return indexStatus == SubmoduleState.NEW_COMMITS
				|| indexStatus == SubmoduleState.OLD_COMMITS
				|| indexStatus == SubmoduleState.DIVERGED;
	}

	public static void confirmReset(ServiceContext ctx, SubmoduleEntry submodule){
		new QuestionDialog(
				"sgSubmoduleResetConfirm",
				CommandNames.resetSubmodule(),
				SubmoduleTexts.resetConfirmMessage( submodule.getName() ),
				SubmoduleTexts.resetConfirmDetail(),
				CommandNames.reset(),
				false,
				ctx.getDialogOwner() )
				.show( new SubmoduleResetConfirmCallback(ctx, submodule) );
	}

	public SubmoduleResetCommand(@NotNull ServiceContext ctx){
		super(ctx);
	}

	@Override
	public boolean isEnabled(@NotNull CommandInvocation ctx){
		SubmoduleEntry item = ctx.getSubmoduleSelection().getSingle();
		return item != null && canResetSubmodule(item);
	}

	@Override
	public void execute(@NotNull CommandInvocation ctx){
		SubmoduleEntry item = (SubmoduleEntry) Check.notNull(
				ctx.getSubmoduleSelection().getSingle() );

		confirmReset(serviceContext, item );
	}

	@Override
	public boolean isVisible(@NotNull CommandInvocation ctx){
		SubmoduleEntry submodule = ctx.getSubmoduleSelection().getSingle();
		// Visible for any single submodule with a known state but enabled only for the three
		// resettable states, so an UP_TO_DATE submodule, for example, shows the command disabled.
		return submodule != null && submodule.getState() != null;
	}
}
