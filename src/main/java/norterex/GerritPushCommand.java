/*
 * Pushes HEAD to refs/for/ plus the upstream branch's name on the upstream's remote. accepts
 * allows this only when the current branch has an upstream, and perform returns without pushing
 * when no upstream remote can be read.
 */
package norterex;

import com.miratra.norterex.RepositoryProvider;
import org.jetbrains.annotations.NotNull;

/**
 * Pushes HEAD for review to Gerrit: to refs/for/ of the current branch's upstream branch.
 */
final class GerritPushCommand extends RepositoryJobCommand {
    GerritPushCommand(@NotNull RepositoryProvider repositoryProvider, @NotNull ServiceContext context) {
        super("Push to Gerrit", context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return super.accepts(request) && BranchStatus.of(Check.notNull(request.getState())).hasUpstream();
    }

    @Override
    protected void perform(@NotNull RepoState state) {
        final RefName upstream = Check.notNull(BranchStatus.of(state).getUpstream());
        final String remote = read(state, RepoCommandExecutor::readUpstreamRemote);
        if (remote == null) {
            return;
        }
        // The upstream short name is the remote, a slash and the branch, e.g. "origin/main" with
        // remote "origin" gives "main".
        final String branch = upstream.getShortName().substring(remote.length() + 1);
        runJob(state, (git, reporter, clientFlags) -> git.push(remote, RevisionSpec.HEAD, RefName.of("refs/for/" + branch), false, false, reporter, ProtocolFlags.NONE));
    }
}
