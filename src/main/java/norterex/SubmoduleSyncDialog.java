/*
 * Confirmation dialog for a sync, with one checkbox that is labelled with the passed option text
 * and bound to the recursive-sync setting. okPressed records the checkbox state so isRecursive can
 * answer after the dialog is gone.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SubmoduleSyncDialog extends SimpleDialog{

	private final String submodulePath;
	private CheckboxEditor pathEditor;
	private boolean recursive;

	public SubmoduleSyncDialog(final String heading,final String description,final String optionLabel,@NotNull final ProgressMonitor monitor){

		super(
				2144,
				"sgSubmoduleSync",
				heading,
				description,
				monitor );

		// submodulePath holds the checkbox label passed in as optionLabel.
		this.submodulePath = optionLabel;

		setLabel( CommandNames.syncSubmodule() );
		setOkLabel( SubmoduleTexts.syncButtonLabel() );
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull final Composite parent){

		final Composite composite = Widgets.createComposite(parent);

		pathEditor = new CheckboxEditor( submodulePath, composite );

		Control path = pathEditor.getControl();
		GridLayouter.fillParent(path);

		pathEditor.bind( SubmoduleSettings.recursiveSync() );

		return composite;
	}

	@Override
	protected void okPressed(){

		// The checkbox is read before super.okPressed, in the same save-before-dispose order as
		// the register dialog, so the value survives after the widgets are gone.
		recursive = pathEditor.isSelected();
		super.okPressed();
	}

	public boolean isRecursive(){
		return recursive;
	}
}
