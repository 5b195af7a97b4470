package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action that runs a git job on the repository of the window's context, in the background;
 * the repository is refreshed afterwards and a failure is shown under the action's title.
 */
abstract class RepositoryJobAction extends ContextAction {
	protected RepositoryJobAction(@NotNull ServiceContext services) {
		super(services);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		final RepoState repository = context.getRepository();
		return repository != null && !repository.isReadOnly();
	}

	/**
	 * The branch selected in the context, else the current one; null when HEAD is detached.
	 */
	@Nullable
	protected static RefName getSelectedBranch(@NotNull ActionContext context) {
		final CommitSet selection = context.getSelection();
		if (selection != null && selection.getBranchRef() != null) {
			return selection.getBranchRef();
		}
		return Check.notNull(context.getRepository()).getCurrentRef();
	}

	@NotNull
	protected static List<CommitId> getSelectedCommits(@NotNull ActionContext context) {
		final CommitSet selection = context.getSelection();
		return selection != null ? selection.getCommits() : List.of();
	}

	/**
	 * The single commit selected in the context; null for none or several.
	 */
	@Nullable
	protected static CommitId getSelectedCommit(@NotNull ActionContext context) {
		final List<CommitId> commits = getSelectedCommits(context);
		return commits.size() == 1 ? commits.get(0) : null;
	}

	/**
	 * Refuses, with a message, while a merge, rebase or similar operation is in progress.
	 */
	protected final boolean checkNoOperation(@NotNull RepoState repository) {
		if (repository.isOperationInProgress()) {
			MessageDialogs.showError(getTitle(), "An operation is in progress", "Finish or abort the merge, rebase, cherry-pick, revert or bisect first.", services.getWindow());
			return false;
		}
		return true;
	}

	protected final boolean confirm(@NotNull String id, @NotNull String question, @NotNull String detail, @NotNull String okLabel) {
		return confirm(services, id, getTitle(), question, detail, okLabel);
	}

	static boolean confirm(@NotNull ServiceContext services, @NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel) {
		return new QuestionDialog(id, title, question, detail, okLabel, true, services.getWindow()).open();
	}

	/**
	 * Asks for a line of text; null if the user cancelled.
	 */
	@Nullable
	protected final String askText(@NotNull String id, @NotNull String heading, @NotNull String message, @NotNull String label, @Nullable String initialValue) {
		return askText(services, id, getTitle(), heading, message, label, initialValue);
	}

	@Nullable
	static String askText(@NotNull ServiceContext services, @NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull String label, @Nullable String initialValue) {
		final NameDialog dialog = new NameDialog(id, title, heading, message, label, initialValue, services.getWindow());
		return dialog.open() ? dialog.getName() : null;
	}

	protected final void runJob(@NotNull RepoState repository, @NotNull String title, @NotNull GitJob job) {
		runJob(services, repository, title, job);
	}

	static void runJob(@NotNull ServiceContext services, @NotNull RepoState repository, @NotNull String title, @NotNull GitJob job) {
		services.getTaskRunner().execute(new RepositoryTask(repository) {
			@Nullable
			@Override
			protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
				logger.debug(title + " in " + ref);
				job.run(new RepoCommandExecutor(repository.getDirectory(), repository.getEnvironment()), progress.getReporter(), clientFlags);
				notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
				return null;
			}
		}, new TaskName(title));
	}

	protected interface GitJob {
		void run(@NotNull RepoCommandExecutor git, @NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException;
	}
}
