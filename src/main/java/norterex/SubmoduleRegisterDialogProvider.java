/*
 * Launcher that creates a SubmoduleRegisterDialog for the stored URL candidates and owner;
 * SubmoduleAdder calls showDialog on it and treats a null result as cancellation.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class SubmoduleRegisterDialogProvider extends DialogLauncher{

	final List urls;
	final ProgressMonitor context;

	SubmoduleRegisterDialogProvider(
			List urls,
			ProgressMonitor context){
		this.urls = urls;
		this.context = context;
	}

	@NotNull
	@Override
	protected SubmoduleRegisterDialog createDialog(){
		return new SubmoduleRegisterDialog(
				urls,
				context );
	}
}
