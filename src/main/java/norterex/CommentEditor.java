/*
 * One dialog for three modes made by the factory methods: adding and editing show the shared text
 * field, deleting shows a question and names its OK button "Delete". The caller stores the text
 * with setText before opening, since createControl reads it when it builds the field, and open
 * with a Runnable runs that action only after confirmation. Finishing needs non-blank text except
 * when deleting.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dialog to write a new review comment, change one's text or confirm its deletion.
 */
public final class CommentEditor extends BaseDialog {
	private final boolean deleting;
	private String text = "";

	private CommentEditor(@NotNull String id, @NotNull String title, @NotNull String description, boolean deleting, @Nullable Shell shell, @NotNull ProgressMonitor monitor) {
		// With a shell given, a new ProgressMonitor on that shell becomes the parent instead of
		// the passed monitor.
		super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, id, title, description, null, shell != null ? new ProgressMonitor(shell) : monitor);
		this.deleting = deleting;
		if (deleting) {
			getOkAction().setText("Delete");
		}
	}

	@NotNull
	public static CommentEditor forAdd(@Nullable Shell shell, @NotNull ProgressMonitor monitor) {
		return new CommentEditor("review.addComment", "Add Comment", "Enter the comment's text.", false, shell, monitor);
	}

	@NotNull
	public static CommentEditor forEdit(@Nullable Shell shell, @NotNull ProgressMonitor monitor) {
		// Edit mode is not deleting, so finish also rejects blank text here.
		return new CommentEditor("review.editComment", "Edit Comment", "Change the comment's text.", false, shell, monitor);
	}

	@NotNull
	public static CommentEditor forDelete(@Nullable Shell shell, @NotNull ProgressMonitor monitor) {
		return new CommentEditor("review.deleteComment", "Delete Comment", "The comment stays listed as deleted.", true, shell, monitor);
	}

	@NotNull
	public String getText() {
		return text;
	}

	public void setText(@NotNull String text) {
		this.text = text;
	}

	/**
	 * Shows the dialog; runs the action once it is confirmed.
	 */
	public void open(@NotNull Runnable onConfirm) {
		// The action runs only when the base open reports the dialog confirmed; on cancel nothing
		// happens.
		if (open()) {
			onConfirm.run();
		}
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent) {
		if (deleting) {
			final Label label = new Label(parent, SWT.WRAP);
			label.setText("Delete the comment?");
			return label;
		}
		return CommentDialog.createTextField(parent, text, null, changed -> text = changed);
	}

	@Override
	protected void finish() {
		// Deleting skips the check, as its control is a label and the text is never edited.
		if (!deleting && text.trim().isEmpty()) {
			showMessage("Enter a text.");
			return;
		}
		super.finish();
	}
}
