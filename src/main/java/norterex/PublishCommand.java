package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes the current branch, which has no upstream yet, to the remote of the publish settings and tracks it there.
 */
class PublishCommand extends RepositoryJobCommand {
    @NotNull
    protected final PublishSettings settings;

    PublishCommand(@NotNull PublishSettings settings, @NotNull ServiceContext context) {
        super("Publish Branch", context);
        this.settings = settings;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        if (!super.accepts(request)) {
            return false;
        }
        final BranchStatus status = BranchStatus.of(Check.notNull(request.getState()));
        return status.getBranch() != null && !status.hasUpstream();
    }

    @Override
    protected void perform(@NotNull RepoState state) {
        final String remote = getRemote();
        if (remote != null) {
            final RefName branch = Check.notNull(BranchStatus.of(state).getBranch());
            runJob(state, (git, reporter, clientFlags) -> git.push(remote, branch, branch, true, false, reporter, ProtocolFlags.NONE));
        }
    }

    /**
     * The remote to publish to; null where the user cancelled.
     */
    protected String getRemote() {
        return settings.getRemote();
    }
}
