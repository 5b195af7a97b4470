/*
 * Rename-stash command for a stash view. It is offered only when a single stash is selected. On
 * execution it checks the repository state, then passes the stash ref and the stash's current
 * message to StashRenamer, together with the shared repository states, task runner and dialog
 * owner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashRenameCommand extends ContextCommand{

	public StashRenameCommand(@NotNull ServiceContext serviceContext){
		super(serviceContext);
	}

	@Override
	public boolean isEnabled(@NotNull CommandInvocation ctx){
		// All four conditions must hold, so selecting a file inside a stash disables the command
		// even though its stash is selected.
		return
				ctx.getRepository() != null &&
						!ctx.getStashSelection().containsFiles() &&
						!ctx.getSubmoduleSelection().isNotEmpty() &&
						ctx.getActiveView().isStashView();
	}

	@Override
	public boolean isVisible(@NotNull CommandInvocation ctx){
		return
				ctx.hasStashView() &&
						ctx.getStashSelection().isSingleStash();
	}

	@Override
	public int getPriority(@NotNull CommandInvocation ctx){
		return ctx.getStashSelection().getStash() != null ? 1 : -1;
	}

	@Override
	public void execute(@NotNull CommandInvocation ctx){
		StashEntry stash = ctx.getStashSelection().getStash();
		// Without a selected stash, only a hint is shown and nothing is run.
		if( stash == null ){
			ctx.showHint("Select the stash to rename.");
			return;
		}

		ProgressMonitor monitor = serviceContext.getDialogOwner();
		RepoState repository = (RepoState) Check.notNull( ctx.getRepository() );

		if( !checkRepositoryState(repository, StashCommandNames.renameStash(), monitor) )
			return;

		String oldName = stash.getMessage();

		StashRenamer.rename(
				stash.getRef(),
				repository,
				oldName,
				serviceContext.getRepositoryStates(),
				serviceContext.getTaskRunner(),
				monitor );
	}
}
