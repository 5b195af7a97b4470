package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Asks the user to confirm an action: a question, its details, and a button named after the action.
 * Unless 'defaultOk', Cancel is the default button.
 */
public class QuestionDialog extends SimpleDialog {
	private final String detail;

	public QuestionDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, boolean defaultOk, @NotNull ProgressMonitor owner) {
		super(SWT.DIALOG_TRIM, id, title, question, owner);
		this.detail = detail;
		setOkLabel(okLabel);
		if (!defaultOk) {
			getShell().setDefaultButton(getCancelButton());
		}
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		final Label label = new Label(parent, SWT.WRAP);
		label.setText(detail);
		return label;
	}
}
