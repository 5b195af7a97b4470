/*
 * Ties the OK button to the editor manager's validity. Every Modify event from a control in the
 * dialog's own shell reruns updateStatus, which lets the base class decide first and then disables
 * OK while the manager reports invalid.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog whose OK is enabled only while the editors registered with its validator hold acceptable values.
 */
public abstract class ContentDialog extends DialogBase {
	protected ContentDialog(int style, @NotNull String id, @NotNull String heading, @NotNull String message, @NotNull ProgressMonitor owner) {
		super(style, id, heading, message, owner);
	}

	@NotNull
	public final EditorManager getEditorValidator() {
		return getEditorManager();
	}

	@Override
	protected void beforeShow() {
		final Display display = getShell().getDisplay();
		final Listener onModify = event -> {
			// The display filter sees Modify events from every shell, so this check keeps other
			// windows' edits from changing this dialog's state.
			if (event.widget instanceof Control && ((Control) event.widget).getShell() == getShell()) {
				updateStatus();
			}
		};
		display.addFilter(SWT.Modify, onModify);
		// Removing the filter on dispose stops it from outliving the dialog and calling
		// updateStatus on a disposed shell.
		getShell().addDisposeListener(event -> display.removeFilter(SWT.Modify, onModify));
		super.beforeShow();
	}

	@Override
	protected void updateStatus() {
		// The base class runs first so that its enabling of OK cannot undo the disable below.
		super.updateStatus();
		if (!getEditorManager().isValid()) {
			getOkButton().setEnabled(false);
		}
	}

	@Override
	protected final void onOk() {
		// onOk is final, so subclasses customise okPressed instead, and they must call
		// super.okPressed for the dialog to finish.
		okPressed();
	}

	protected void okPressed() {
		super.onOk();
	}
}
