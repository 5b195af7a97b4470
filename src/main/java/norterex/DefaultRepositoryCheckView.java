/*
 * Shows a repository check in a label. createControl must run first, since it creates the label.
 * startCheck shows the check's description followed by "...", runs the check on the executor, and
 * posts the outcome back to the display thread. There the label shows the GitException message or
 * is cleared, and finish is called on success.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a check on the executor and shows its progress and any problem in a label.
 */
public final class DefaultRepositoryCheckView implements RepositoryCheckView {
	private final boolean compact;
	private final AbstractWizardPage page;
	private final WizardContext context;
	private final Executor executor;
	private Label label;

	public DefaultRepositoryCheckView(boolean compact, @NotNull AbstractWizardPage page, @NotNull WizardContext context, @NotNull Executor executor) {
		this.compact = compact;
		this.page = page;
		this.context = context;
		this.executor = executor;
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		// Compact mode leaves out SWT.WRAP, so long text is not wrapped onto further lines.
		label = new Label(parent, compact ? SWT.NONE : SWT.WRAP);
		return label;
	}

	@Override
	public void startCheck(@NotNull RepositoryCheck check) {
		label.setText(check.getDescription() + "...");
		executor.execute(() -> {
			String problem = null;
			try {
				check.check();
			} catch (GitException e) {
				problem = e.getMessage();
			}
			// Copies the outcome into an effectively final local, because the lambda below cannot
			// capture the reassigned problem variable.
			final String error = problem;
			context.getShell().getDisplay().asyncExec(() -> {
				// The check may end after the wizard or the label is disposed. Setting text on a
				// disposed SWT widget throws, so the outcome is dropped instead.
				if (context.isDisposed() || label.isDisposed()) {
					return;
				}
				label.setText(error != null ? error : "");
				if (error == null) {
					// finish runs only when check returned without a GitException, and only after
					// the label has been cleared.
					check.finish();
				}
			});
		});
	}

	@NotNull
	public String getText() {
		return label.getText();
	}
}
