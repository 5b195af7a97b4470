/*
 * Pairs a path text field with a Browse button whose file dialog fills in the field. create builds
 * both widgets in the parent composite and wires the button. getPath and setPath convert between
 * the field's text and a Path, and accept lets a visitor reach both widgets.
 */
package norterex;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field for a file path with a button that chooses the file in a file dialog.
 */
public final class FileChooserField {
	private final UrlTextField textField;
	private final Button browseButton;

	private FileChooserField(@NotNull UrlTextField textField, @NotNull Button browseButton) {
		this.textField = textField;
		this.browseButton = browseButton;
	}

	@NotNull
	public static FileChooserField create(@NotNull String label, @NotNull FileDialogFactory dialog, @NotNull ProgressMonitor monitor, @NotNull Composite parent) {
		UrlTextField textField = new UrlTextField(label, false, parent);
		Button browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addListener(SWT.Selection, e -> {
			// The dialog is parented to the monitor's shell when it has one, otherwise to the
			// parent composite's shell, and starts from the field's current text.
			String path = dialog.open(monitor.getShell() != null ? monitor.getShell() : parent.getShell(), textField.getTextOrNull());
			// On a null result from the dialog the field keeps its current text.
			if (path != null) {
				textField.setText(path);
			}
		});
		return new FileChooserField(textField, browseButton);
	}

	@NotNull
	public UrlTextField getTextField() {
		return textField;
	}

	@NotNull
	public Button getBrowseButton() {
		return browseButton;
	}

	/**
	 * The entered path, or null if none is entered or it is no valid path.
	 */
	@Nullable
	public Path getPath() {
		String text = textField.getTextOrNull();
		// A null text means nothing was entered.
		if (text == null) {
			return null;
		}
		try {
			return Paths.get(text);
		} catch (InvalidPathException e) {
			return null;
		}
	}

	public void setPath(@Nullable Path path) {
		// A null path is passed on to the field as null text.
		textField.setText(path != null ? path.toString() : null);
	}

	public void accept(@NotNull ComponentVisitor visitor) {
		// The text field visits its own components before the button is visited.
		textField.accept(visitor);
		visitor.visit(browseButton);
	}
}
