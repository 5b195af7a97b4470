/*
 * Continues a rebase by running an interactive rebase of the current branch onto the commit that
 * onto names, and then refreshing the repository state.
 */
package norterex;

/**
 * Interactively rebases the commits of HEAD that onto lacks onto it.
 */
class InteractiveRebaseOnto extends RebaseContinueBase
{
	private final GitContext gitContext;
	private final GitSettings gitSettings;
	private final ProgressMonitor uiContext;
	private final CommitSource onto;

	InteractiveRebaseOnto( Repository3 repository, CommitFilter commitFilter, GitContext gitContext, GitSettings gitSettings, ProgressMonitor uiContext, CommitSource onto )
	{
		super( repository, commitFilter );

		this.gitContext = gitContext;
		this.gitSettings = gitSettings;
		this.uiContext = uiContext;
		this.onto = onto;
	}

	@Override
	protected boolean continueRebase( RepoRef repoRef, RepoContext repoContext, ExecutionContext flags, ClientFlags clientFlags ) throws GitException
	{
		LOG.debug( "Rebase " + repoRef + " interactively onto " + onto );

		final InteractiveRebase rebase = InteractiveRebase.createInteractive( repoContext, gitContext, gitSettings, flags, uiContext );
		try
		{
			rebase.execute( new CommitIdSource( onto.getCommitId() ), null, clientFlags, flags.getReporter(), repoContext );
		}
		catch ( GitException e )
		{
			// A GitException after the rebase was aborted yields false instead of an error; other
			// failures are rethrown.
			if ( rebase.isAborted() )
			{
				return false;
			}
			throw e;
		}
		finally
		{
			// Unregistering runs whether the rebase succeeded, was aborted or failed.
			rebase.unregister();
		}

		// The state is refreshed only after a completed rebase; aborted or failed runs have
		// returned or thrown before this.
		new StateRefresher( repoContext ).refresh();
		return true;
	}
}
