package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens git's configured merge tool on the conflicted file the user picks in the repository open in the window.
 */
final class ConflictSolverAction extends RepositoryJobAction {
	ConflictSolverAction(@NotNull ActionContext applyContext, @NotNull SublistResolver textResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, mainContext);
		setTitle("Conflict Solver");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return super.isApplicable(context) && Check.notNull(context.getRepository()).isOperationInProgress();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final List<String> conflicted = read(repository, RepoCommandExecutor::listConflictedPaths);
		final String path = conflicted != null ? choose("conflictSolver", "Choose the conflicted file to resolve.", "There are no conflicted files.", conflicted) : null;
		if (path == null) {
			return;
		}
		try {
			services.getProcessLauncher().launch(List.of("git", "mergetool", "--no-prompt", "--", path), repository.getDirectory());
		}
		catch (IOException e) {
			MessageDialogs.showError(getTitle(), "The merge tool could not be started", String.valueOf(e.getMessage()), services.getWindow());
		}
	}
}
