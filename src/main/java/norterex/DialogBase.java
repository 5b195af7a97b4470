package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog with a heading, a message, the content of the subclass and OK and Cancel buttons.
 * Editors that the content registers are checked on each change (through {@link #listener}); OK is
 * enabled only while all of them pass. OK calls {@link #onOk()}, which closes the dialog.
 */
public abstract class DialogBase {
	private final String id;
	private final Shell shell;
	private final Label messageLabel;
	private final Composite contentArea;
	private final Label errorLabel;
	private final Button okButton;
	private final Button cancelButton;
	private final ValidationRegistry validationRegistry = new ValidationRegistry();
	private final String message;
	private final EditorManager editorManager = new EditorManager();
	private final Composite buttonBar;
	private boolean contentCreated;
	private boolean confirmed;

	/**
	 * Re-checks the registered editors; content widgets call it when their value changes.
	 */
	protected final Runnable listener = this::validate;

	/**
	 * Brings the dialog's status up to date; content widgets and watched buttons call it on each change.
	 */
	protected final Changes changeListener = new Changes();

	protected DialogBase(int style, @NotNull String id, @NotNull String title, @NotNull String message, @NotNull ProgressMonitor monitor) {
		this.id = id;
		this.message = message;
		Shell parent = monitor.getShell();
		int shellStyle = style | SWT.APPLICATION_MODAL;
		shell = parent != null && !parent.isDisposed() ? new Shell(parent, shellStyle) : new Shell(Display.getDefault(), shellStyle);
		shell.setText(title);
		shell.setLayout(new GridLayout(1, false));

		Label titleLabel = new Label(shell, SWT.NONE);
		titleLabel.setText(title);
		messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setText(message);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		contentArea = new Composite(shell, SWT.NONE);
		contentArea.setLayout(new FillLayout());
		contentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		errorLabel = new Label(shell, SWT.WRAP);
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		buttonBar = new Composite(shell, SWT.NONE);
		buttonBar.setLayout(new GridLayout(2, true));
		buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		okButton = new Button(buttonBar, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		okButton.addListener(SWT.Selection, e -> performOk());
		cancelButton = new Button(buttonBar, SWT.PUSH);
		cancelButton.setText("Cancel");
		cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancelButton.addListener(SWT.Selection, e -> performCancel());
		shell.setDefaultButton(okButton);
	}

	/**
	 * Builds the dialog's content into the given composite and returns its top widget.
	 */
	@NotNull
	protected abstract Control createContent(@NotNull Composite parent);

	/**
	 * Shows the dialog and waits until it is closed; returns whether it was closed with OK.
	 */
	public boolean open() {
		beforeShow();
		Display display = shell.getDisplay();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return confirmed;
	}

	/**
	 * Shows the dialog and, once it is closed with OK, hands on to the callback.
	 */
	public void show(@NotNull DialogCallback callback) {
		if (open()) {
			callback.onConfirm();
		}
	}

	/**
	 * Builds the content, checks it, and sizes and centres the dialog before it is shown.
	 */
	protected void beforeShow() {
		buildContent();
		updateStatus();
		shell.pack();
		Rectangle area = shell.getParent() != null ? shell.getParent().getBounds() : shell.getDisplay().getPrimaryMonitor().getClientArea();
		Rectangle bounds = shell.getBounds();
		shell.setLocation(area.x + (area.width - bounds.width) / 2, area.y + (area.height - bounds.height) / 2);
	}

	/**
	 * Builds the content and the buttons, unless that is done.
	 */
	protected final void buildContent() {
		if (!contentCreated) {
			createContent(contentArea);
			createButtons(new ButtonBar(buttonBar, okButton));
			contentCreated = true;
		}
	}

	/**
	 * Confirms and closes the dialog.
	 */
	protected void onOk() {
		confirmed = true;
		shell.dispose();
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public Shell getShell() {
		return shell;
	}

	@NotNull
	public Button getOkButton() {
		return okButton;
	}

	@NotNull
	public Button getCancelButton() {
		return cancelButton;
	}

	@NotNull
	protected ValidationRegistry getValidationRegistry() {
		return validationRegistry;
	}

	public void setOkLabel(@NotNull String label) {
		okButton.setText(label);
	}

	/**
	 * Sets the window title, which starts as the heading.
	 */
	public void setLabel(@NotNull String label) {
		shell.setText(label);
	}

	/**
	 * Shows the message below the content, as an error (in red) or as a note.
	 */
	public void showError(@NotNull String error, boolean isError) {
		errorLabel.setText(error);
		errorLabel.setForeground(shell.getDisplay().getSystemColor(isError ? SWT.COLOR_RED : SWT.COLOR_WIDGET_FOREGROUND));
		shell.layout(true, true);
	}

	private void validate() {
		if (shell.isDisposed()) {
			return;
		}
		String problem = validationRegistry.validate();
		okButton.setEnabled(problem == null);
		messageLabel.setText(problem != null ? problem : message);
	}

	/**
	 * Adds the subclass's controls to the button bar, which holds OK and Cancel.
	 */
	protected void createButtons(@NotNull ButtonBar buttonBar) {
		buttonBar.setDefault(okButton);
	}

	/**
	 * Checks the content; a subclass may show its own problems instead.
	 */
	protected void updateStatus() {
		validate();
	}

	protected void setErrorMessage(@Nullable String error) {
		showError(error != null ? error : "", true);
	}

	/**
	 * What OK does: saves the settings, which closes the dialog.
	 */
	protected void performOk() {
		saveSettings();
	}

	/**
	 * What Cancel does: closes the dialog.
	 */
	protected void performCancel() {
		shell.dispose();
	}

	protected void saveSettings() {
		onOk();
	}

	@NotNull
	protected final EditorManager getEditorManager() {
		return editorManager;
	}

	protected final class Changes implements Runnable {
		/**
		 * Updates the status whenever the button is selected or deselected.
		 */
		public void watch(@NotNull Button button) {
			button.addListener(SWT.Selection, e -> run());
		}

		@Override
		public void run() {
			updateStatus();
		}
	}
}
