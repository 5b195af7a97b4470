/*
 * Creates a text field and then a Browse button in the same parent. The button opens a dialog
 * whose title is the label and whose filters are the given one followed by an all-files filter.
 * The value, the change listeners and both widgets are exposed to the caller.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field for a file with a button that opens a file dialog.
 */
public final class FileField {
	private final TextField textField;
	private final Button browseButton;

	private FileField(@NotNull String label, @NotNull FileExtensionFilter filter, @NotNull Shell shell, @NotNull Composite parent) {
		textField = new TextField(label, parent);
		browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("Browse...");
		final FileDialogSpec spec = FileDialogSpec.create(filter, new AllFilesFilter("All Files"), label);
		// The current text is passed as the dialog's initial file. A cancelled dialog returns
		// null, which leaves the text unchanged.
		browseButton.addListener(SWT.Selection, event -> {
			final String chosen = spec.open(shell, textField.getValue());
			if (chosen != null) {
				textField.setValue(chosen);
			}
		});
	}

	@NotNull
	public static FileField create(@NotNull String label, @NotNull FileExtensionFilter filter, @NotNull Shell shell, @NotNull Composite parent) {
		return new FileField(label, filter, shell, parent);
	}

	@NotNull
	public TextField getTextField() {
		return textField;
	}

	@NotNull
	public Button getBrowseButton() {
		return browseButton;
	}

	@Nullable
	public String getValue() {
		return textField.getValue();
	}

	public void setValue(@Nullable String value) {
		textField.setValue(value);
	}

	public void addListener(@NotNull Runnable listener) {
		textField.addListener(listener);
	}
}
