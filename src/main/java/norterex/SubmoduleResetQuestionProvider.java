/*
 * Builds the question that SubmoduleResetAction asks when the submodule's HEAD is not reachable
 * from any ref; the question is owned by that action's monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SubmoduleResetQuestionProvider extends DialogLauncher{

	final SubmoduleResetAction parent;

	SubmoduleResetQuestionProvider(SubmoduleResetAction parent){
		this.parent = parent;
	}

	@NotNull
	@Override
	protected DialogBase createDialog(){
		return new QuestionDialog(
				"sgSubmoduleResetHeadNotAccessibleAnymore",
				CommandNames.resetSubmodule(),
				"Do you want to reset even the HEAD commit won't be accessible anymore?",
				"The submodule HEAD is not reachable from any ref. After resetting, it will be hard to access this commit.",
				"Reset",
				true,
				parent.context );
	}
}
