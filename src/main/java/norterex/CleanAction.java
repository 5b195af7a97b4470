/*
 * Lists the untracked paths first and reports a listing error or an empty result in a dialog.
 * Otherwise it shows the paths for confirmation and then runs the actual clean as a background job
 * with the same command object.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes the untracked files and directories of the working tree, once the user has seen them and confirms.
 */
public final class CleanAction extends RepositoryJobAction {
	public CleanAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Clean");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final CleanCommand command = new CleanCommand(repository, repository.getEnvironment());
		final List removed;
		try {
			// Uses the same flag values as the clean call below; this listing runs on the calling
			// thread.
			removed = command.listClean(false, true, Reporter.DEFAULT);
		} catch (GitException e) {
			// String.valueOf turns a null exception message into the text "null" instead of
			// failing.
			MessageDialogs.showError(getTitle(), "The untracked files could not be listed", String.valueOf(e.getMessage()), services.getWindow());
			return;
		}
		if (removed.isEmpty()) {
			MessageDialogs.showInformation("sgCleanNothing", getTitle(), "Nothing to clean", "The working tree has no untracked files.", false, services.getWindow());
			return;
		}
		final StringBuilder paths = new StringBuilder();
		for (Object path : removed) {
			// One path per line; the trim below drops the final newline.
			paths.append(path).append('\n');
		}
		if (confirm("sgClean", "Delete " + removed.size() + " untracked file(s)?", paths.toString().trim(), "Delete")) {
			runJob(repository, (git, reporter, clientFlags) -> command.clean(false, true, reporter));
		}
	}
}
