/*
 * Pull with Rebase action. Like the pull action, it is enabled only with an upstream, but it
 * always rebases whatever the pull settings say.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases the current branch onto its upstream, fetched first.
 */
public final class PullRebaseCommand extends RepositoryJobCommand {
	public PullRebaseCommand(@NotNull ServiceContext context) {
		super("Pull with Rebase", context);
	}

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		return super.accepts(request) && BranchStatus.of(Check.notNull(request.getState())).hasUpstream();
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		// The job runs only where checkNoOperation allows it; otherwise the command does nothing.
		if (checkNoOperation(state)) {
			runJob(state, (git, reporter, clientFlags) -> git.pullRebase(reporter));
		}
	}
}
