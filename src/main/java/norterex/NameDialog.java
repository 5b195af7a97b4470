/*
 * Asks for one line of text in a resizable dialog that holds a single labelled TextField. The
 * field exists only after createContent runs, and it registers this dialog as the checker that
 * blocks an empty value. okPressed stores the entered text, so getName returns null until OK has
 * been pressed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for one line of text, such as a name or a message; OK needs a value.
 */
final class NameDialog extends ContentDialog implements EditorChecker {
	private final String fieldLabel;
	@Nullable
	private final String initialValue;
	private TextField nameField;
	private String name;

	NameDialog(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull String fieldLabel, @Nullable String initialValue, @NotNull ProgressMonitor owner) {
		super(SWT.DIALOG_TRIM | SWT.RESIZE, id, heading, message, owner);
		this.fieldLabel = fieldLabel;
		this.initialValue = initialValue;
		setLabel(title);
	}

	/**
	 * The text entered, once the dialog was confirmed.
	 */
	@NotNull
	String getName() {
		return name;
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		final Composite composite = Widgets.createComposite(parent);
		composite.setLayout(new GridLayout(2, false));
		nameField = TextField.create(fieldLabel, composite);
		nameField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		nameField.setValue(initialValue);
		getEditorValidator().registerCheckingEditor(nameField, this);
		return composite;
	}

	@Override
	public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
		// Only the name field is checked; a label "Branch Name" gives the message "Please enter
		// the branch name."
		if (editor == nameField && nameField.getValue() == null) {
			throw new ValidationException("Please enter the " + fieldLabel.toLowerCase() + ".");
		}
	}

	@Override
	protected void okPressed() {
		// Copies the value before delegating, so getName later answers from this field rather than
		// from the widget.
		name = nameField.getValue();
		super.okPressed();
	}
}
