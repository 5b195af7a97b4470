/*
 * Saves the blob the index records for one selected file to a path the user picks in a save
 * dialog. isEnabled admits only a single tracked file with a repository and a path, and run relies
 * on that check to cast the selection without testing it. The dialog runs first, and the blob is
 * read and written later in a task on the task runner.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;

/**
 * Saves the content git holds for the selected file to a file the user chooses.
 */
public final class SaveAsCommand extends ServiceAction {
	public SaveAsCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@Override
	public boolean isEnabled(@NotNull ActionEvent event) {
		final Selection selection = event.selection();
		// Anything but exactly one selected IndexEntry disables the command.
		if (!selection.isSingle() || !(selection.getEntries().get(0) instanceof IndexEntry)) {
			return false;
		}
		final IndexEntry entry = (IndexEntry) selection.getEntries().get(0);
		// Directories, submodules and entries lacking a repository or path are refused.
		return entry.getRepository() != null && entry.getPath() != null && entry.getNodeType() == NodeType.file;
	}

	@Override
	public void run(@NotNull ActionEvent event) {
		final IndexEntry entry = (IndexEntry) event.selection().getEntries().get(0);
		final RepoRef repository = Check.notNull(entry.getRepository());
		final FileDialog dialog = new FileDialog(Check.notNull(context.getWindow().getShell()), SWT.SAVE);
		dialog.setText("Save As");
		// Pre-fills only the last segment of the index path, e.g. "src/a/B.java" gives "B.java".
		dialog.setFileName(Path.of(Check.notNull(entry.getPath()).getPath()).getFileName().toString());
		dialog.setOverwrite(true);
		// Null means the user cancelled, so no task is started.
		final String target = dialog.open();
		if (target == null) {
			return;
		}
		context.getTaskRunner().execute((TaskBody) (clientFlags, protocolFlags) -> {
			try {
				// Files.write creates the target or truncates an existing one, which the dialog's
				// overwrite prompt has already allowed.
				Files.write(Path.of(target), new RepositoryAccess(new Repository3(RepoRef.resolveRoot(repository), context.getRepositoryConfig())).readBlob(entry.getHash()));
			}
			catch (GitException | IOException e) {
				// Wraps both checked failures so the task runner gets a single exception type.
				throw new TaskException(e);
			}
			return null;
		}, new TaskName("Save As"));
	}
}
