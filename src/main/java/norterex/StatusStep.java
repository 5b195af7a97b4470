package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The clone wizard's step that tells what is being cloned and how it went.
 */
final class StatusStep extends AbstractWizardPage {
	private final RemoteRef remote;
	private final CloneHistory history;
	private final CloneTaskBase wizard;
	private final ProgressMonitor monitor;
	private Label label;
	@Nullable
	private String text;
	@Nullable
	private SvnResult result;

	StatusStep(@NotNull RemoteRef remote, @NotNull CloneHistory history, @NotNull CloneTaskBase wizard, @NotNull ProgressMonitor monitor) {
		super("Status", wizard);
		this.remote = remote;
		this.history = history;
		this.wizard = wizard;
		this.monitor = monitor;
		wizard.addStep(this);
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		label = new Label(parent, SWT.WRAP);
		return label;
	}

	@NotNull
	@Override
	public String getDescription() {
		return text != null ? text : "";
	}

	void setText(@Nullable String text) {
		this.text = text;
		label.setText(text != null ? text : "");
	}

	void setResult(@Nullable SvnResult result) {
		this.result = result;
	}

	@Override
	public void handleAction() {
		wizard.close();
	}
}
