package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that asks how to go on with a process; OK is enabled only while the page allows it,
 * and the page takes the state of its controls before they are disposed.
 */
public abstract class ProcessPage extends DialogBase {
	private final ProgressMonitor progress;
	private boolean okEnabled = true;

	protected ProcessPage(int style, @NotNull String id, @NotNull String title, @NotNull String message, @Nullable Image icon, @NotNull ProgressMonitor progress) {
		super(style, id, title, message, progress);
		this.progress = progress;
		if (icon != null) {
			getShell().setImage(icon);
		}
	}

	@NotNull
	protected abstract Control createControl(@NotNull Composite container);

	@NotNull
	@Override
	protected final Control createContent(@NotNull Composite parent) {
		return createControl(parent);
	}

	/**
	 * Takes what the user chose from the controls; called on OK, before the dialog closes.
	 */
	protected void captureState() {
	}

	@Override
	protected void onOk() {
		captureState();
		super.onOk();
	}

	@Override
	protected void updateStatus() {
		super.updateStatus();
		getOkButton().setEnabled(getOkButton().isEnabled() && okEnabled);
	}

	public void setTitle(@NotNull String title) {
		setLabel(title);
	}

	@NotNull
	public ProcessPage getDialogHost() {
		return this;
	}

	public void setOkEnabled(boolean enabled) {
		okEnabled = enabled;
		getOkButton().setEnabled(enabled);
	}

	@NotNull
	public ProgressMonitor getProgress() {
		return progress;
	}
}
