/*
 * Sync command for either one selected submodule or, when a single branch is selected, all
 * submodules of that branch's repository. Execution picks the texts for the chosen case and shows
 * a SubmoduleSyncDialog. It then hands the repository, the path (null for all submodules) and the
 * dialog to a callback that starts the sync.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SubmoduleSyncCommand extends ContextCommand{

	/**
	 * States in which a submodule may be synced; DIVERGED is not among them.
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
	private final LabelProvider filter;

	public SubmoduleSyncCommand(ServiceContext serviceContext,@NotNull LabelProvider filter){
		super(serviceContext);
		this.filter = filter;
	}

	@Override
	public boolean isEnabled(@NotNull CommandInvocation ctx){
		RepoState repo = ctx.getRepository();
		if( repo == null || repo.isReadOnly() )
			return false;

		// A single selected branch enables syncing all submodules, whatever submodules are
		// selected.
		if( ctx.getBranchSelection().getSingle() != null )
			return true;

		SubmoduleSelection selection = ctx.getSubmoduleSelection();
		SubmoduleEntry submodule = selection.getSingle();
		return
				submodule != null &&
				submodule.getType() != SubmoduleType.SVN &&
				selection.allIn(interestingStatuses);
	}

	@Override
	public void execute(@NotNull CommandInvocation ctx){

		SubmoduleEntry submodule = ctx.getSubmoduleSelection().getSingle();
		ProgressMonitor monitor = serviceContext.getDialogOwner();

		String heading;
		String description;
		String button;

		RepoState repository;
		UrlFactory path;

		// A selected submodule takes precedence over a selected branch.
		if( submodule != null ){
			heading = SubmoduleTexts.syncTitle( submodule.getName() );
			description = SubmoduleTexts.syncMessage();
			button = SubmoduleTexts.syncRecursiveLabel();

			SubmoduleRef submoduleData = submodule.getSubmodule();
			repository = submoduleData.getRepository();
			path = submoduleData.getPath();
		}
		else{
			BranchEntry branch = (BranchEntry) Check.notNull(
					ctx.getBranchSelection().getSingle() );

			heading = SubmoduleTexts.syncAllTitle();
			description = SubmoduleTexts.syncAllMessage();
			button = SubmoduleTexts.syncAllRecursiveLabel();

			repository = branch.getRepository();
			path = null; // all submodules are synced
		}

		// The dialog is passed to the callback so that the recursive choice can be read after
		// confirmation.
		SubmoduleSyncDialog d = new SubmoduleSyncDialog( heading, description, button, monitor );
		d.show( new SubmoduleSyncDialogCallback(this, d, repository, path) );
	}
}
