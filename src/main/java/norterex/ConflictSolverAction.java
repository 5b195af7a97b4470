package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the conflict solver, or the external one the settings choose, on the conflicted file the user picks in the
 * repository open in the window.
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
		final RepoRef file = new RepoRef(repository.getDirectory(), UrlFactory.of(path));
		final ConflictInfo conflict = read(repository, git -> ConflictInfo.read(new RepositoryAccess(repository), file));
		try {
			final TaskResult window = conflict != null ? CompareWindows.manager(Check.notNull(services.getApplication()), services.getWindow()).resolveConflict(file, conflict, null, services.getWindow()) : null;
			if (window != null) {
				window.runInEdt(services.getWindow());
			}
		}
		catch (IOException e) {
			MessageDialogs.showError(getTitle(), "The conflict solver could not be opened", String.valueOf(e.getMessage()), services.getWindow());
		}
	}
}
