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

	protected RepositoryJobAction(@NotNull ActionContext context, @NotNull ServiceContext services) {
		super(context, services);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		final RepoState repository = context.getRepository();
		return repository != null && !repository.isReadOnly();
	}

	/**
	 * The branch or tag selected in the context, if any.
	 */
	@Nullable
	protected static RefName getSelectedRef(@NotNull ActionContext context) {
		final CommitSet selection = context.getSelection();
		return selection != null ? selection.getBranchRef() : null;
	}

	/**
	 * The branch selected in the context, else the current one; null when HEAD is detached.
	 */
	@Nullable
	protected static RefName getSelectedBranch(@NotNull ActionContext context) {
		final RefName selected = getSelectedRef(context);
		return selected != null ? selected : Check.notNull(context.getRepository()).getCurrentRef();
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
		return checkNoOperation(services, getTitle(), repository);
	}

	static boolean checkNoOperation(@NotNull ServiceContext services, @NotNull String title, @NotNull RepoState repository) {
		if (repository.isOperationInProgress()) {
			MessageDialogs.showError(title, "An operation is in progress", "Finish or abort the merge, rebase, cherry-pick, revert or bisect first.", services.getWindow());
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

	/**
	 * Lets the user pick one of the items, the first preselected; null if there are none or the user cancelled.
	 */
	@Nullable
	protected final String choose(@NotNull String id, @NotNull String heading, @NotNull String none, @NotNull List<String> items) {
		if (items.isEmpty()) {
			MessageDialogs.showInformation(id, getTitle(), none, "", false, services.getWindow());
			return null;
		}
		final ChoiceDialog dialog = new ChoiceDialog(id, getTitle(), heading, "", items, 0, services.getWindow());
		final int[] chosen = {-1};
		dialog.open(index -> chosen[0] = index);
		return chosen[0] >= 0 ? items.get(chosen[0]) : null;
	}

	/**
	 * The stash selected in the context, else the one the user picks of the repository; its ref, or null if there is none or the user cancelled.
	 */
	@Nullable
	protected final String chooseStash(@NotNull ActionContext context, @NotNull RepoState repository, @NotNull String id, @NotNull String heading) {
		final StashEntry selected = context.getStashSelection().getStash();
		if (selected != null) {
			return selected.getRef();
		}
		final List<String> stashes = read(repository, RepoCommandExecutor::listStashes);
		final String stash = stashes != null ? choose(id, heading, "There are no stashes.", stashes) : null;
		return stash != null ? stash.substring(0, stash.indexOf(':')) : null;
	}

	protected final void runJob(@NotNull RepoState repository, @NotNull RepoJob.Step job) {
		RepoJob.start(getTitle(), repository, services, job);
	}

	/**
	 * Runs the reading now; null, after showing the error under the title, where it failed.
	 */
	@Nullable
	protected final <T> T read(@NotNull RepoState repository, @NotNull RepoJob.Reading<T> reading) {
		return RepoJob.read(getTitle(), repository, services, reading);
	}
}
