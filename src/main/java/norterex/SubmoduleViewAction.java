/*
 * Lists the submodule paths of the repository in view through RepoCommandExecutor. It shows them
 * one per line in an information dialog, or shows an error dialog when reading fails.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the submodules the index of the repository in view registers.
 */
final class SubmoduleViewAction extends Command {
	private static final String title = "Submodules";
	@NotNull
	private final ActionContext applyContext;

	SubmoduleViewAction(@NotNull RepositoryWindow window, @NotNull ActionContext applyContext, @NotNull RepositoryRegistry submodules) {
		this.applyContext = applyContext;
	}

	@Override
	protected void execute() {
		final RepoState repository = applyContext.getRepository();
		// Without a repository in the context, nothing is shown.
		if (repository == null) {
			return;
		}
		final ProgressMonitor monitor = new ProgressMonitor(ShellProvider.getActiveShell());
		final List<String> paths = new ArrayList<>();
		try {
			for (UrlFactory path : new RepoCommandExecutor(repository.getDirectory(), repository.getEnvironment()).listSubmodulePaths()) {
				paths.add(path.getPath());
			}
		} catch (GitException e) {
			// String.valueOf turns a null message into the text "null" instead of failing.
			MessageDialogs.showError(title, "Failed to read the repository", String.valueOf(e.getMessage()), monitor);
			return;
		}
		// An empty list picks the "no submodules" message, with an empty detail text.
		MessageDialogs.showInformation("sgSubmodules", title, paths.isEmpty() ? "The repository has no submodules." : "The submodules of the repository:",
		                               String.join("\n", paths), false, monitor);
	}
}
