/*
 * Pull action that is enabled only when the current branch has an upstream. When run, it first
 * checks that no operation is under way. It then runs either a rebasing pull or a plain pull as a
 * job, choosing by isRebase.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pulls the current branch from its upstream, merging or rebasing as the pull settings say.
 */
class PullCommand extends RepositoryJobCommand {
    @NotNull
    protected final PullSettings settings;

    PullCommand(@NotNull ServiceContext context, @NotNull PullSettings settings) {
        super("Pull", context);
        this.settings = settings;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return super.accepts(request) && BranchStatus.of(Check.notNull(request.getState())).hasUpstream();
    }

    @Override
    protected void perform(@NotNull RepoState state) {
        // When checkNoOperation returns false, the command stops here, so no pull starts on top of
        // another operation.
        if (!checkNoOperation(state)) {
            return;
        }
        if (isRebase()) {
            runJob(state, (git, reporter, clientFlags) -> git.pullRebase(reporter));
        }
        else {
            runJob(state, (git, reporter, clientFlags) -> git.pull(reporter, clientFlags));
        }
    }

    /**
     * The mode is protected so subclasses may choose it differently. Here it is read from the
     * settings on every run, so a change to the settings applies to the next pull.
     */
    protected boolean isRebase() {
        return settings.isRebase();
    }
}
