package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the file the user picks in the repository open in the window with the program the system associates with it.
 */
final class OpenFileAction extends RepositoryFileAction {
	OpenFileAction(@NotNull MenuCommandsBuilder menuCommandsBuilder, @NotNull ServiceContext mainContext) {
		super(mainContext, "Open File");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		final String file = repository.getDirectory().resolve(path).toString();
		if (!Program.launch(file)) {
			MessageDialogs.showError(getTitle(), "No program opens the file", file, services.getWindow());
		}
	}
}
