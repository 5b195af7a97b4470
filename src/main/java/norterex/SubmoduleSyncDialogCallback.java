/*
 * On confirmation, reads the recursive choice from the dialog and runs a SubmoduleSyncOperation
 * for the repository and submodule path. A null path syncs all submodules, and the service context
 * acts as the command host.
 */
package norterex;

class SubmoduleSyncDialogCallback extends DialogCallback{

	final SubmoduleSyncDialog dialog;
	final RepoState ref;
	final UrlFactory submodule;
	final SubmoduleSyncCommand owner;

	SubmoduleSyncDialogCallback(
			SubmoduleSyncCommand owner,
			SubmoduleSyncDialog dialog,
			RepoState ref,
			UrlFactory submodule ){
		this.owner = owner;
		this.dialog = dialog;
		this.ref = ref;
		this.submodule = submodule;
	}

	@Override
	protected void onConfirm(){

		boolean recursive = dialog.isRecursive();

		TaskName factory = new TaskName( CommandNames.syncSubmodule() );

		owner.serviceContext.getTaskRunner().execute(
				new SubmoduleSyncOperation( ref, submodule, recursive, owner.serviceContext ),
				factory );
	}
}
