package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git job on the repository of a request, run in the background; it applies to repositories that may be
 * changed, and a failure is shown under the title.
 */
abstract class RepositoryJobCommand extends ConfirmAction {
	@NotNull
	private final String title;

	protected RepositoryJobCommand(@NotNull String title, @NotNull ServiceContext context) {
		super(context);
		this.title = title;
	}

	protected abstract void perform(@NotNull RepoState state);

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		final RepoState state = request.getState();
		return state != null && !state.isReadOnly();
	}

	@Override
	protected final void perform(@NotNull ActionRequest request) {
		final RepoState state = Check.notNull(request.getState());
		if (validateRepo(state, title, context.getDialogOwner())) {
			perform(state, request);
		}
	}

	/**
	 * Performs on the request's repository; by default the request's selection does not count.
	 */
	protected void perform(@NotNull RepoState state, @NotNull ActionRequest request) {
		perform(state);
	}

	/**
	 * Refuses, with a message, while a merge, rebase or similar operation is in progress.
	 */
	protected final boolean checkNoOperation(@NotNull RepoState state) {
		return RepositoryJobAction.checkNoOperation(context, title, state);
	}

	protected final boolean confirm(@NotNull String id, @NotNull String question, @NotNull String detail, @NotNull String okLabel) {
		return RepositoryJobAction.confirm(context, id, title, question, detail, okLabel);
	}

	/**
	 * Asks for a line of text; null if the user cancelled.
	 */
	@Nullable
	protected final String askText(@NotNull String id, @NotNull String heading, @NotNull String message, @NotNull String label, @Nullable String initialValue) {
		return RepositoryJobAction.askText(context, id, title, heading, message, label, initialValue);
	}

	protected final void runJob(@NotNull RepoState state, @NotNull RepoJob.Step job) {
		RepoJob.start(title, state, context, job);
	}

	/**
	 * Runs the reading now; null, after showing the error under the title, where it failed.
	 */
	@Nullable
	protected final <T> T read(@NotNull RepoState state, @NotNull RepoJob.Reading<T> reading) {
		return RepoJob.read(title, state, context, reading);
	}
}
