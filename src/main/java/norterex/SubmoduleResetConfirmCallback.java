/*
 * Once the reset question is confirmed, runs a SubmoduleResetAction for the submodule's repository
 * ref as a named task, with the service context as its command host.
 */
package norterex;

class SubmoduleResetConfirmCallback extends DialogCallback{

	final ServiceContext owner;
	final SubmoduleEntry submodule;

	SubmoduleResetConfirmCallback(ServiceContext owner, SubmoduleEntry submodule){
		this.owner = owner;
		this.submodule = submodule;
	}

	@Override
	protected void onConfirm(){

		TaskName factory = new TaskName( CommandNames.resetSubmodule() );

		owner.getTaskRunner().execute( new SubmoduleResetAction( submodule.getSubmodule().toRepoRef(), owner, owner.getDialogOwner() ), factory );
	}
}
