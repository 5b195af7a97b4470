package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the working tree of the repository selected in the Log in the system's file manager.
 */
final class OpenExplorerAction extends RepoStateAction {
	@NotNull
	private final ProgressMonitor monitor;

	OpenExplorerAction(@NotNull Repo repo, @NotNull Progress progress, @NotNull ProcessLauncher processLauncher, @NotNull ProgressMonitor monitor) {
		super(repo);
		this.monitor = monitor;
		updateState();
	}

	@Override
	protected void runOn(@NotNull RepoState state) {
		show(state.getDirectory(), monitor);
	}

	/**
	 * Shows the directory in the system's file manager; a file is shown by its directory.
	 */
	static void show(@NotNull Path path, @NotNull ProgressMonitor monitor) {
		final Path directory = Files.isDirectory(path) || path.getParent() == null ? path : path.getParent();
		if (!Program.launch(directory.toString())) {
			MessageDialogs.showError("Show in File Manager", "The file manager could not be started", "No program is set up to open " + directory + ".", monitor);
		}
	}
}
