/*
 * Context command for unregistering one selected non-SVN submodule whose state is in the same set
 * the sync command uses. Execution asks for confirmation, showing the submodule path, and the
 * callback then runs the unregister operation as a task.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SubmoduleUnregisterCommand extends ContextCommand{

	/**
	 * DIVERGED is absent, so this command cannot unregister a diverged submodule.
	 */
	private static final Set interestingStatuses = SubmoduleState.setOf(
			SubmoduleState.UP_TO_DATE,
			SubmoduleState.MODIFIED,
			SubmoduleState.UNCOMMITTED,
			SubmoduleState.DETACHED,
			SubmoduleState.BRANCH_AHEAD,
			SubmoduleState.BRANCH_BEHIND,
			SubmoduleState.OLD_COMMITS,
			SubmoduleState.NEW_COMMITS );

	public SubmoduleUnregisterCommand(ServiceContext serviceContext){

		super(serviceContext);
	}

	@Override
	public boolean isEnabled(@NotNull CommandInvocation ctx){
		SubmoduleSelection selection = ctx.getSubmoduleSelection();
		SubmoduleEntry submodule = selection.getSingle();
		return
				submodule != null &&
				submodule.getType() != SubmoduleType.SVN &&
				selection.allIn(interestingStatuses);
	}

	@Override
	public boolean isVisible(@NotNull CommandInvocation ctx){
		SubmoduleEntry entry = ctx.getSubmoduleSelection().getSingle();
		// Visible for any single submodule with a known state, even when that state keeps the
		// command disabled.
		return entry != null && entry.getState() != null;
	}

	@Override
	public void execute(@NotNull CommandInvocation ctx){

		ProgressMonitor monitor = serviceContext.getDialogOwner();
		SubmoduleEntry entry = (SubmoduleEntry) Check.notNull( ctx.getSubmoduleSelection().getSingle() );
		SubmoduleRef submodule = entry.getSubmodule();

		new QuestionDialog(
				"sgSubmoduleUnregisterConfirm",
				CommandNames.unregisterSubmodule(),
				SubmoduleTexts.unregisterConfirmMessage( submodule.getPath() ),
				SubmoduleTexts.unregisterConfirmDetail(),
				CommandNames.unregister(),
				false,
				monitor )
				.show( new SubmoduleUnregisterConfirmCallback(this, submodule) );
	}
}
