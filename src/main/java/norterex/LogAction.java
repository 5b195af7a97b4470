package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log window of the repository open in the window, or with 'all' of each repository selected in its list.
 */
final class LogAction extends Command {
	private final boolean all;
	@NotNull
	private final ActionContext applyContext;
	@NotNull
	private final ResultSink windows;

	LogAction(boolean all, @NotNull ActionContext applyContext, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext, @NotNull SublistResolver textResolver,
	          @NotNull ResultSink windows) {
		this.all = all;
		this.applyContext = applyContext;
		this.windows = windows;
	}

	@Override
	protected void execute() {
		final RepoState repository = applyContext.getRepository();
		if (all) {
			for (RepositoryEntry entry : applyContext.getSelectedRepositories()) {
				windows.select(new RepoRef(entry.getRootDirectory()), Target.log);
			}
		} else if (repository != null) {
			windows.select(repository.getRepoRef(), Target.log);
		}
	}
}
