package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with an icon whose content is built once its constructor is done ({@link #finishLayout()}).
 * OK is enabled only while the enabled editors registered with its editor manager hold acceptable values;
 * the content's check boxes and typing bring that up to date.
 */
public abstract class StandardDialog extends DialogBase {
	protected StandardDialog(int style, @NotNull String id, @NotNull String title, @NotNull String message, @Nullable Image image, @NotNull ProgressMonitor owner) {
		super(style, id, title, message, owner);
		setIcon(image);
	}

	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	@NotNull
	@Override
	protected final Control createContent(@NotNull Composite parent) {
		return createControl(parent);
	}

	protected final void setIcon(@Nullable Image image) {
		getShell().setImage(image);
	}

	/**
	 * Records the image shown with the headline under the key.
	 */
	protected final void setHeadline(@NotNull String key, @NotNull String imageName) {
		getShell().setData(key, imageName);
	}

	/**
	 * Builds the content; the subclass calls it at the end of its constructor.
	 */
	protected final void finishLayout() {
		buildContent();
		final Display display = getShell().getDisplay();
		final Listener onModify = event -> {
			if (event.widget instanceof Control && ((Control) event.widget).getShell() == getShell()) {
				updateStatus();
			}
		};
		display.addFilter(SWT.Modify, onModify);
		getShell().addDisposeListener(event -> display.removeFilter(SWT.Modify, onModify));
	}

	/**
	 * Shows the dialog; once it is closed with OK, the action runs.
	 */
	public void setOkAction(@NotNull SimpleAction action) {
		if (open()) {
			action.run();
		}
	}

	/**
	 * Shows the note below the content; null clears it.
	 */
	protected final void setMessage(@Nullable String message) {
		showError(message != null ? message : "", false);
	}

	@Override
	protected void beforeShow() {
		super.beforeShow();
		validateInput();
	}

	/**
	 * Prepares the input once the dialog is about to be shown.
	 */
	protected void validateInput() {
		updateStatus();
	}

	@Override
	protected void updateStatus() {
		super.updateStatus();
		if (!getEditorManager().isEnabledValid()) {
			getOkButton().setEnabled(false);
		}
	}
}
