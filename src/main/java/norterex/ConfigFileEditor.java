/*
 * Lets the user edit a config file as plain text. When called, run reads the whole file as UTF-8
 * and returns a task. That task opens an EditorDialog on the content and writes the edited text
 * back only if the dialog is confirmed. Afterwards it runs the window closer, whatever the
 * outcome. The dialog keeps the edited text in its own field, which the task reads after the
 * dialog has returned.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits a git config file as text in a dialog; once the dialog is closed, the closer runs.
 */
final class ConfigFileEditor {
	private final Path file;
	private final Runnable windowCloser;

	ConfigFileEditor(@NotNull Path file, @NotNull Preferences settings, @NotNull Runnable windowCloser) {
		this.file = file;
		this.windowCloser = windowCloser;
	}

	@Nullable
	public TaskResult run(@NotNull RepositoryTarget repository, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		final String content;
		try {
			// A read failure surfaces as a GitException before any dialog is built.
			content = Files.readString(file, StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new GitException(e);
		}
		return dialogMonitor -> {
			final EditorDialog dialog = new EditorDialog(content, dialogMonitor);
			try {
				if (dialog.open()) {
					Files.writeString(file, dialog.text, StandardCharsets.UTF_8);
				}
			}
			catch (IOException e) {
				MessageDialog.show("sgGitConfigEditSaveFailed", "Edit Config", "The file " + PathUtils.toDisplayString(file) + " could not be saved.", String.valueOf(e.getMessage()), false, dialogMonitor).open();
			}
			finally {
				// Runs after a save, a cancel or a failed save alike.
				windowCloser.run();
			}
		};
	}

	private final class EditorDialog extends SimpleDialog {
		private String text;

		EditorDialog(@NotNull String text, @NotNull ProgressMonitor owner) {
			super(SWT.DIALOG_TRIM | SWT.RESIZE, "sgGitConfigEdit", "Edit Config", PathUtils.toDisplayString(file), owner);
			this.text = text;
			setOkLabel("Save");
		}

		@NotNull
		@Override
		protected Control createControl(@NotNull Composite parent) {
			final Text editor = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			editor.setText(text);
			// Copies the text on each change so the save step can use it once the dialog has
			// returned.
			editor.addListener(SWT.Modify, e -> text = editor.getText());
			return editor;
		}
	}
}
