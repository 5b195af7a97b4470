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
		open(services, new RepoRef(repository.getDirectory(), UrlFactory.of(path)));
	}

	/**
	 * Opens the conflict solver, or the external one the settings choose, on the conflicted file.
	 */
	static void open(@NotNull ServiceContext services, @NotNull RepoRef file) {
		try {
			final TaskResult window = CompareWindows.manager(Check.notNull(services.getApplication()), services.getWindow()).resolveConflict(file, ConflictInfo.read(new RepositoryAccess(file.getRepository()), file), null, services.getWindow());
			if (window != null) {
				window.runInEdt(services.getWindow());
			}
		}
		catch (IOException | GitException e) {
			MessageDialogs.showError("Conflict Solver", "The conflict solver could not be opened", String.valueOf(e.getMessage()), services.getWindow());
		}
	}
}
