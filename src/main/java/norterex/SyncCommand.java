/*
 * A confirmable action that pulls the current branch and then pushes it to its upstream in one
 * background job. It is offered only for a repository state whose branch has an upstream.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pulls the current branch from its upstream, then pushes it there.
 */
public final class SyncCommand extends ConfirmAction {
	public SyncCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		final RepoState state = request.getState();
		return state != null && BranchStatus.of(state).hasUpstream();
	}

	@Override
	protected void perform(@NotNull ActionRequest request) {
		final RepoState state = Check.notNull(request.getState());
		// The user may decline here, and then no job starts.
		if (!canChange(state, SyncTexts.title(), context.getWindow())) {
			return;
		}
		RepoJob.start(SyncTexts.title(), state, context, (git, reporter, flags) -> {
			// The steps run in order, so if pull throws, the push is not attempted.
			git.pull(reporter, flags);
			git.pushToUpstream(reporter);
		});
	}
}
