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

		TaskInfo factory = new TaskInfo( CommandNames.resetSubmodule() );

		owner.getTaskRunner().run( new SubmoduleResetAction( submodule.getSubmodule(), owner, owner.getDialogOwner() ), factory );
	}
}
