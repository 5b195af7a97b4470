package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action that runs a git command in the repository open in the window, in the background.
 */
abstract class GitLineAction extends ContextAction {
	protected GitLineAction(@NotNull ServiceContext services, @NotNull String title) {
		super(services);
		setTitle(title);
	}

	protected GitLineAction(@NotNull ActionContext context, @NotNull ServiceContext services, @NotNull String title) {
		super(context, services);
		setTitle(title);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		final RepoState repository = context.getRepository();
		return repository != null && !repository.isReadOnly();
	}

	protected final void start(@NotNull ActionContext context, @NotNull String name, String... arguments) {
		final RepoState repository = Check.notNull(context.getRepository());
		start(repository, new GitLineCommand(repository, CommandLine.of(name, arguments)));
	}

	protected final void start(@NotNull RepoState repository, @NotNull RunnableCommand command) {
		GitLineCommand.start(services, repository, getTitle(), command);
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
	 * The lines the git command prints in the repository of the context; null, after showing the error, if it failed.
	 */
	@Nullable
	protected final List<String> read(@NotNull ActionContext context, @NotNull String name, String... arguments) {
		try {
			return new GitLineCommand(Check.notNull(context.getRepository()), CommandLine.of(name, arguments)).readLines();
		} catch (GitException e) {
			MessageDialogs.showError(getTitle(), getTitle() + " failed", String.valueOf(e.getMessage()), services.getWindow());
			return null;
		}
	}

	/**
	 * Lets the user pick one of the stashes of the repository of the context; its ref, or null if there is none or the user cancelled.
	 */
	@Nullable
	protected final String chooseStash(@NotNull ActionContext context, @NotNull String id, @NotNull String heading) {
		final List<String> stashes = read(context, "stash", "list");
		final String stash = stashes != null ? choose(id, heading, "There are no stashes.", stashes) : null;
		return stash != null ? stash.substring(0, stash.indexOf(':')) : null;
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
		return new QuestionDialog(id, getTitle(), question, detail, okLabel, true, services.getWindow()).open();
	}
}
