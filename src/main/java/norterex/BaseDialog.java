package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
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
 * A modal dialog: a title with its description, a message line, the content of the subclass and
 * the OK and Cancel buttons. OK saves when the values of all checked editors are acceptable.
 */
public abstract class BaseDialog {
	private final Shell shell;
	private final String id;
	private final ProgressMonitor window;
	private String title;
	private String description;
	private final OkAction okAction = new OkAction();
	private final EditorManager editorManager = new EditorManager();
	protected final Runnable changeListener = this::updateOkButton;

	private Label messageLabel;
	private Button okButton;
	private boolean confirmed;

	protected BaseDialog(int style, @NotNull String id, @NotNull String title, @NotNull String description, @NotNull DialogParent parent) {
		this(style, id, title, description, null, parent instanceof ProgressMonitor ? (ProgressMonitor) parent : new ProgressMonitor(parent.getShell()));
	}

	protected BaseDialog(int style, @NotNull String id, @NotNull String title, @NotNull String description, @Nullable Image image, @NotNull ProgressMonitor parent) {
		this.shell = createShell(style, title, image, parent);
		this.id = id;
		this.title = title;
		this.description = description;
		window = new ProgressMonitor(shell);
	}

	/**
	 * A shell of the style with the title and image, on top of the parent's shell if it has one.
	 */
	@NotNull
	static Shell createShell(int style, @NotNull String title, @Nullable Image image, @NotNull ProgressMonitor parent) {
		final Shell parentShell = parent.getShell();
		final Shell shell = parentShell != null ? new Shell(parentShell, style) : new Shell(Display.getDefault(), style);
		shell.setText(title);
		if (image != null) {
			shell.setImage(image);
		}
		return shell;
	}

	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	@NotNull
	public final String getId() {
		return id;
	}

	@NotNull
	public final Shell getShell() {
		return shell;
	}

	protected final void setWindowTitle(@NotNull String windowTitle) {
		shell.setText(windowTitle);
	}

	protected final void setTitle(@NotNull String title, @NotNull String description) {
		this.title = title;
		this.description = description;
	}

	@NotNull
	protected final OkAction getOkAction() {
		return okAction;
	}

	@NotNull
	protected final EditorManager getEditorManager() {
		return editorManager;
	}

	/**
	 * The context for the dialogs this dialog opens.
	 */
	@NotNull
	protected final ProgressMonitor getWindow() {
		return window;
	}

	@NotNull
	protected final EditorManager getInputValidator() {
		return editorManager;
	}

	protected final boolean isValid() {
		return editorManager.isValid();
	}

	protected void focusInvalidField() {
		CheckableEditor editor = editorManager.getFirstInvalidEditor();
		if (editor != null) {
			editor.setFocus();
		}
	}

	/**
	 * Accepts the dialog and closes it.
	 */
	protected void save() {
		confirmed = true;
		shell.close();
	}

	/**
	 * What OK does once all editors are valid: accepts the dialog.
	 */
	protected void finish() {
		save();
	}

	protected void initializeDialog() {
		updateOkButton();
	}

	protected final void showMessage(@Nullable String message) {
		messageLabel.setText(message != null ? message : "");
		messageLabel.getParent().layout(true, true);
	}

	/**
	 * Shows the dialog and waits until it is closed; returns whether it was accepted.
	 */
	public final boolean open() {
		shell.setLayout(new GridLayout(1, false));
		Label titleLabel = new Label(shell, SWT.NONE);
		titleLabel.setText(title);
		titleLabel.setFont(shell.getDisplay().getSystemFont());
		Label descriptionLabel = new Label(shell, SWT.WRAP);
		descriptionLabel.setText(description);
		messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Control content = createControl(shell);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		buttons.setLayout(new GridLayout(2, true));
		okButton = new Button(buttons, SWT.PUSH);
		okButton.setText(okAction.text);
		okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		okButton.addListener(SWT.Selection, e -> okPressed());
		Button cancelButton = new Button(buttons, SWT.PUSH);
		cancelButton.setText("Cancel");
		cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancelButton.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(okButton);

		initializeDialog();
		shell.pack();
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
	 * Shows the dialog and, once it is accepted, calls the callback.
	 */
	public final void open(@NotNull DialogCallback callback) {
		if (open()) {
			callback.onConfirm();
		}
	}

	private void okPressed() {
		if (isValid()) {
			finish();
		}
		else {
			focusInvalidField();
		}
	}

	private void updateOkButton() {
		if (okButton != null && !okButton.isDisposed()) {
			okButton.setEnabled(isValid());
		}
	}

	/**
	 * The button that accepts the dialog.
	 */
	public static final class OkAction {
		private String text = "OK";

		public void setText(@NotNull String text) {
			this.text = text;
		}
	}
}
