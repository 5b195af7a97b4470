/*
 * Merge action for a Repo selection. When findRef(false, true) yields a merge ref, the ref is
 * merged through MergeService; otherwise each decision goes to a DefaultMergeHandler built on the
 * same service and context. Enablement needs a selection plus a ref, and visibility needs only a
 * ref, each falling back to the handler's own checks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeLogNodeHandler extends SelectAction<Repo>
{
    private final DefaultMergeHandler fallbackHandler;
    private final ServiceContext context;
    private final MergeService mergeLog;

    public MergeLogNodeHandler(MergeService logView, Repo repo, ServiceContext context)
    {
        super(repo);
        this.context = context;
        this.mergeLog = logView;
        this.fallbackHandler = new DefaultMergeHandler(this.mergeLog, this.context);
        // Called once all fields, including the fallback handler, are set.
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo)
    {
        MergeRef mergeRef = findMergeRef(repo);
        if ((repo.hasSelection(true)) && (mergeRef != null))
        {
            return true;
        }
        return this.fallbackHandler.isMergeable(repo);
    }

    @Override
    protected boolean isVisibleFor(@NotNull Repo repo)
    {
        if (findMergeRef(repo) != null)
        {
            return true;
        }
        return this.fallbackHandler.isMergeCommit(repo);
    }

    @Override
    protected void runOnObject(@NotNull Repo repo)
    {
        RepoState state = repo.getState(true);
        MergeRef info = findMergeRef(repo);
        // Both the repository state and the ref are required. The ref's commit id must be
        // non-null, and the "git.merge.log" value from the repository config is passed along to
        // the merge.
        if ((state != null) && (info != null))
        {
            CommitId commitId = (CommitId)Check.notNull(info.getCommitId());
            MergeSource summary = MergeSources.of(info);
            this.mergeLog.merge(state, commitId, summary, info.getName(), repo.getOwner(), GitConfig.read("git.merge.log", this.context.getRepositoryConfig()));
        }
        else
        {
            this.fallbackHandler.logMergeEntry(repo);
        }
    }

    @Nullable
    private MergeRef findMergeRef(@NotNull Repo repo)
    {
        return repo.findRef(false, true);
    }
}
