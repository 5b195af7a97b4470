/*
 * Dialog for registering a submodule that offers the candidate URLs in a combo editor. The
 * validator blocks confirmation while the combo holds no value, and okPressed stores the value so
 * getSelectedUrl can answer after the dialog closes.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SubmoduleRegisterDialog extends ContentDialog implements EditorChecker{

	private final List urls;
	private ComboEditor urlEditor;
	private String selectedUrl;

	public SubmoduleRegisterDialog(
		final List urls,
		@NotNull final ProgressMonitor owner ){

		super(
				268437616,
				"sgSubmoduleRegister",
				SubmoduleTexts.registerTitle(),
				SubmoduleTexts.registerMessage(),
				owner );

		this.urls = urls;

		setLabel( CommandNames.addSubmodule() );
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull final Composite parent){

		final Composite composite = Widgets.createComposite(parent);

		urlEditor = new ComboEditor( SubmoduleTexts.urlLabel(), composite );
		urlEditor.setItems(urls,null);

		urlEditor.focus();
		getEditorValidator().registerCheckingEditor( urlEditor, this );

		GridLayouter layouter = GridLayouter.create(composite);
		layouter.fillHorizontally();
		layouter.grabHorizontally();
		layouter.fillVertically();
		layouter.nextColumn();
		layouter.place(urlEditor,0,0);

		return composite;
	}

	@Override
	public void checkEditor(@NotNull final CheckableEditor editor)
		throws ValidationException{

		// Only the URL combo is checked, and only for a missing value; any non-null text passes
		// here and is parsed later by GitUrl.parse in the adder.
		if( editor == urlEditor && urlEditor.getValue()==null ){

			throw new ValidationException("Please enter a valid URL or path for the submodule.");
		}
	}

	@Override
	protected void okPressed(){

		// save settings before disposing
		selectedUrl = urlEditor.getValue();
		super.okPressed();
	}

	@NotNull
	public String getSelectedUrl(){
		// This holds null until okPressed has run; the adder reads it only after showDialog
		// returned a non-null dialog.
		return selectedUrl;
	}
}
