package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the .gitignore file at the root of the repository, made empty where there is none yet, in the program the system
 * edits it with.
 */
final class EditIgnoreAction extends ContextAction {
	EditIgnoreAction(@NotNull RepoChangeSource repoChangeSource, @NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Edit Ignore List");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		final RepoState repository = context.getRepository();
		return repository != null && !repository.isReadOnly();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final Path ignoreFile = Check.notNull(context.getRepository()).getDirectory().resolve(".gitignore");
		try {
			if (!Files.exists(ignoreFile)) {
				Files.createFile(ignoreFile);
			}
		}
		catch (IOException e) {
			MessageDialogs.showError(getTitle(), "Failed to create " + ignoreFile, String.valueOf(e.getMessage()), services.getDialogOwner());
			return;
		}
		if (!Program.launch(ignoreFile.toString())) {
			MessageDialogs.showError(getTitle(), "Open failed", "No program could open '" + ignoreFile + "'.", services.getDialogOwner());
		}
	}
}
