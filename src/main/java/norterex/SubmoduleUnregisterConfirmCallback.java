/*
 * Once the unregister question is accepted, runs a SubmoduleUnregisterOperation for the single
 * confirmed submodule as a named task.
 */
package norterex;

import java.util.Collections;

class SubmoduleUnregisterConfirmCallback extends DialogCallback{

	final SubmoduleRef submodule;
	final SubmoduleUnregisterCommand owner;

	SubmoduleUnregisterConfirmCallback(
			SubmoduleUnregisterCommand owner,
			SubmoduleRef submodule ){
		this.owner = owner;
		this.submodule = submodule;
	}

	@Override
	protected void onConfirm(){

		TaskName factory = new TaskName(
				CommandNames.unregisterSubmodule() );

		owner.serviceContext.getTaskRunner().execute(
				new SubmoduleUnregisterOperation(Collections.singletonList(submodule)),
				factory );
	}
}
