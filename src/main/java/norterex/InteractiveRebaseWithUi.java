package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases so that git stops to edit the base commit, or every commit when pickFirst is set, and
 * then hands the stopped rebase to the UI.
 */
class InteractiveRebaseWithUi extends InteractiveRebaseBase
{
	private final CommitId base;
	private final boolean pickFirst;
	private final boolean canAbort;
	private final RebaseUi ui;

	InteractiveRebaseWithUi( Repository3 repository, CommitId startCommit, CommitFilter commitFilter, boolean autoSquash, CommitId base, boolean pickFirst, boolean canAbort, RebaseUi ui )
	{
		super( repository, startCommit, commitFilter, autoSquash );

		this.base = base;
		this.pickFirst = pickFirst;
		this.canAbort = canAbort;
		this.ui = ui;
	}

	@Override
	@NotNull
	protected InteractiveRebase createRebaseState( @NotNull ExecutionContext flags, @NotNull RepoContext uiContext )
	{
		return InteractiveRebase.createExplicit( base, pickFirst, uiContext, flags );
	}

	@Override
	protected void afterRebase( @NotNull CommitId parent, RepoRef repoRef, @NotNull RepoContext repoContext, @NotNull ExecutionContext flags ) throws GitException
	{
		ui.rebaseStopped( repoContext, canAbort );
	}
}
