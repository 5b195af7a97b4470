/*
 * Commits the working changes from a repository job: it asks for a message, then hands it to a
 * CommitCommand that is given a way to open the repository's .git/config. The commit runs as a
 * callback of the detached-HEAD check, and onCommitted marks the repository as changed afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Commits the staged changes, else all working tree changes, under the message the user enters.
 */
public class CommitChangesAction extends RepositoryJobAction {
	private final CommitSettings commitSettings;

	public CommitChangesAction(@NotNull ServiceContext mainContext, @NotNull CommitSettings commitSettings) {
		super(mainContext);
		this.commitSettings = commitSettings;
		setTitle("Commit");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String message = askText("sgCommit", "Commit the changes", "Enter the commit message.", "Message", null);
		// A null message from the prompt ends the action without committing.
		if (message == null) {
			return;
		}
		// Nothing is opened here; the command decides whether to run this opener for .git/config.
		final Runnable openSettings = () -> BrowserLauncher.open(repository.getDirectory().resolve(".git").resolve("config").toString());
		final CommitCommand command = new CommitCommand(services, services.getTaskRunner(), commitSettings, new Runner(services.getSettings()), openSettings);
		// A null current ref means HEAD is detached; the commit itself is passed as the callback.
		CommitCommand.confirmDetachedHead(repository.getCurrentRef() == null, services.getWindow(),
				() -> command.commit(repository, new CommitOptions(message), false, false, false, true, () -> onCommitted(repository)));
	}

	/**
	 * Runs in the UI thread once the commit is made.
	 */
	protected void onCommitted(@NotNull RepoState repository) {
		services.getRepositoryStates().notifyChanged(repository.getRepoRef(), ChangeKind.REPOSITORY, true);
	}
}
