package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A content dialog without editors to check.
 */
public abstract class SimpleDialog extends ContentDialog {
	protected SimpleDialog(int style, @NotNull String id, @NotNull String heading, @NotNull String message, @NotNull ProgressMonitor owner) {
		super(style, id, heading, message, owner);
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		return createControl(parent);
	}

	/**
	 * Builds the content; a subclass overrides this or {@link #createContent(Composite)}.
	 */
	@NotNull
	protected Control createControl(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	@Override
	protected void okPressed() {
		applySelection();
	}

	/**
	 * Takes over what the user chose, then closes the dialog.
	 */
	protected void applySelection() {
		super.okPressed();
	}

	public void setTitle(@NotNull String title) {
		setLabel(title);
	}
}
