/*
 * Holds a comment's text for a copy of the given references while the dialog is open. The shared
 * text field writes each change back into the text field, setOkAction stores the action and opens
 * the dialog, and finish refuses blank text, otherwise closes through the base class and runs the
 * stored action. CommentEditor reuses createTextField for the same field.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog to write a comment's text for the hosted repositories it is sent to.
 */
public final class CommentDialog extends BaseDialog implements Editor {
	private final List<Reference> references;
	@Nullable
	private final Font font;
	private String text = "";
	@Nullable
	private Runnable okAction;

	public CommentDialog(@NotNull String id, @NotNull String title, @NotNull List<Reference> references, @Nullable Font font, @NotNull ProgressMonitor parent) {
		super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, id, title, "Enter the comment's text.", null, parent);
		// A copy, so later changes to the caller's list do not change what getReferences returns.
		this.references = new ArrayList<>(references);
		this.font = font;
	}

	@NotNull
	public List<Reference> getReferences() {
		return references;
	}

	@NotNull
	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(@Nullable String text) {
		// Null becomes the empty string, so getText and the trim in finish never meet null.
		this.text = text != null ? text : "";
	}

	@Override
	public void setOkAction(@NotNull Runnable okAction) {
		this.okAction = okAction;
		// Setting the action is what shows the dialog; it is stored first so that finish finds it.
		open();
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent) {
		return createTextField(parent, text, font, changed -> text = changed);
	}

	/**
	 * The field a comment's text is written in; tells each change of the text.
	 */
	@NotNull
	static Text createTextField(@NotNull Composite parent, @NotNull String text, @Nullable Font font, @NotNull Consumer<String> onChange) {
		final Text field = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		if (font != null) {
			field.setFont(font);
		}
		field.setText(text);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The field starts at about 480 by 160 pixels and grows with the dialog, as the GridData
		// fills and grabs the spare space.
		data.widthHint = 480;
		data.heightHint = 160;
		field.setLayoutData(data);
		// The listener is added after setText, so the initial text is not reported as a change.
		field.addListener(SWT.Modify, event -> onChange.accept(field.getText()));
		return field;
	}

	@Override
	protected void finish() {
		// Text of only blanks or line breaks counts as empty: the dialog stays open with a message
		// and the action does not run.
		if (text.trim().isEmpty()) {
			showMessage("Enter a text.");
			return;
		}
		super.finish();
		// Null when the dialog was opened without setOkAction.
		if (okAction != null) {
			okAction.run();
		}
	}
}
