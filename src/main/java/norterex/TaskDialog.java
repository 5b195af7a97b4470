/*
 * Builds a resizable dialog with a label, a multi-line message field, an optional file form and a
 * Help button. The message starts from the draft saved under settingsKey + ".message", each edit
 * updates it, and OK is enabled only while the trimmed text is non-empty. onOk records the
 * confirmation, and when the shell is disposed the draft is cleared after a confirmation or an
 * empty message, and saved otherwise.
 */
package norterex;

import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the message of a commit a history rewrite creates, showing the files it takes where a form is given.
 * The settings keep a message the user cancelled under the key, to offer it again.
 */
public class TaskDialog extends DialogBase {
	private final String areaText;
	@Nullable
	private final SplitForm form;
	@Nullable
	private final Supplier filesSupplier;
	private final PreferenceStore settings;
	private final String settingsKey;
	private final HelpProvider helpProvider;
	private Text messageText;
	private String message = "";
	private boolean confirmedOk;

	public TaskDialog(@NotNull String areaText, @NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String description, @NotNull String okLabel, @Nullable SplitForm form, @Nullable Supplier filesSupplier, @NotNull PreferenceStore settings, @NotNull String settingsKey, @NotNull HelpProvider helpProvider, @NotNull ProgressMonitor monitor) {
		// Heading and description reach the base dialog as one text, joined by a newline.
		super(SWT.DIALOG_TRIM | SWT.RESIZE, id, title, heading + "\n" + description, monitor);
		this.areaText = areaText;
		this.form = form;
		this.filesSupplier = filesSupplier;
		this.settings = settings;
		this.settingsKey = settingsKey;
		this.helpProvider = helpProvider;
		// Read before any widget exists, so getMessage returns the saved draft even before the
		// dialog opens.
		this.message = settings.getString(settingsKey + ".message", "");
		setOkLabel(okLabel);
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(1, false));
		new Label(panel, SWT.NONE).setText(areaText);
		messageText = new Text(panel, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		final GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true);
		messageData.widthHint = 400;
		messageData.heightHint = 120;
		messageText.setLayoutData(messageData);
		messageText.setText(message);
		messageText.addListener(SWT.Modify, e -> {
			message = messageText.getText();
			getOkButton().setEnabled(!message.trim().isEmpty());
		});
		// The form is built only when both it and its file supplier are given; the supplier's
		// untyped result is cast, so it must supply a Set of FileRef.
		if (form != null && filesSupplier != null) {
			form.create(panel, (Set<FileRef>) filesSupplier.get()).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		final Button help = new Button(panel, SWT.PUSH);
		help.setText("Help");
		help.addListener(SWT.Selection, e -> helpProvider.showHelp(getId()));
		return panel;
	}

	@Override
	protected void updateStatus() {
		super.updateStatus();
		// Runs after the base update so this rule sets the OK button last; a message of only
		// spaces keeps OK disabled.
		getOkButton().setEnabled(!message.trim().isEmpty());
	}

	public void setMessage(@NotNull String message) {
		this.message = message;
		// Before createContent or after disposal there is no usable field, so only the stored
		// message changes.
		if (messageText != null && !messageText.isDisposed()) {
			messageText.setText(message);
		}
	}

	@NotNull
	public String getMessage() {
		return message;
	}

	/**
	 * Shows the dialog; once it is confirmed, the callback runs.
	 */
	public void open(@NotNull BaseCallback callback) {
		show(callback);
	}

	@Override
	protected void onOk() {
		confirmedOk = true;
		super.onOk();
	}

	@Override
	protected void beforeShow() {
		super.beforeShow();
		// Added once the shell exists. Cancelling with "fix typo" saves "fix typo" for the next
		// dialog with the same key; OK or an empty text writes null instead.
		getShell().addListener(SWT.Dispose, e -> settings.setString(settingsKey + ".message", confirmedOk || message.isEmpty() ? null : message));
	}
}
