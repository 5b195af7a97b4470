package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action that executes when the user chooses it; one made with a title and message first asks
 * in a dialog and executes when the user confirms it.
 */
public abstract class BaseAction extends CheckableAction {
	@Nullable
	private final ActionWindow dialog;

	/**
	 * Re-checks the dialog's editors; its content widgets call it when their value changes.
	 */
	protected final Runnable listener;

	protected BaseAction() {
		dialog = null;
		listener = () -> {
		};
	}

	protected BaseAction(int style, @NotNull String id, @NotNull String title, @NotNull String message, @NotNull ProgressMonitor monitor) {
		dialog = new ActionWindow(style, id, title, message, monitor);
		listener = dialog.listener;
	}

	@Override
	protected void onToggle() {
		if (dialog != null) {
			dialog.open();
		} else {
			execute();
		}
	}

	/**
	 * Builds the dialog's content; no content by default.
	 */
	@NotNull
	protected Control createContent(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	/**
	 * Builds, sizes and centres the dialog before it is shown.
	 */
	protected void prepare() {
		Check.notNull(dialog).prepareShell();
	}

	/**
	 * Confirms and closes the dialog.
	 */
	protected void execute() {
		Check.notNull(dialog).confirm();
	}

	@NotNull
	public Shell getShell() {
		return Check.notNull(dialog).getShell();
	}

	@NotNull
	public Button getOkButton() {
		return Check.notNull(dialog).getOkButton();
	}

	@NotNull
	public Button getCancelButton() {
		return Check.notNull(dialog).getCancelButton();
	}

	@NotNull
	protected ValidationRegistry getValidationRegistry() {
		return Check.notNull(dialog).getValidationRegistry();
	}

	public void setLabel(@NotNull String label) {
		Check.notNull(dialog).setLabel(label);
	}

	public void showError(@NotNull String error, boolean isError) {
		Check.notNull(dialog).showError(error, isError);
	}

	private final class ActionWindow extends DialogBase {
		ActionWindow(int style, @NotNull String id, @NotNull String title, @NotNull String message, @NotNull ProgressMonitor monitor) {
			super(style, id, title, message, monitor);
		}

		@NotNull
		@Override
		protected Control createContent(@NotNull Composite parent) {
			return BaseAction.this.createContent(parent);
		}

		@Override
		protected void beforeShow() {
			prepare();
		}

		@Override
		protected void onOk() {
			execute();
		}

		void prepareShell() {
			super.beforeShow();
		}

		void confirm() {
			super.onOk();
		}
	}
}
