/*
 * Interactive rebase without its own UI. It keeps the GitContext, the settings and the progress
 * monitor, and passes them to InteractiveRebase.createInteractive on every run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StandardInteractiveRebase extends InteractiveRebaseBase
{
	final GitContext repository;
	final GitSettings options;
	final ProgressMonitor uiContext;

	StandardInteractiveRebase( Repository3 repository, CommitId startCommit, CommitFilter commitFilter, boolean autoSquash, GitContext gitContext, GitSettings gitSettings, ProgressMonitor uiContext )
	{
		super( repository, startCommit, commitFilter, autoSquash );

		this.repository = gitContext;
		options = gitSettings;
		this.uiContext = uiContext;
	}

	@Override
	@NotNull
	protected InteractiveRebase createRebaseState( @NotNull ExecutionContext flags, @NotNull RepoContext uiContext )
	{
		// this.uiContext is the stored ProgressMonitor. It is not the same as the RepoContext
		// parameter that has the same name.
		final InteractiveRebase result = InteractiveRebase.createInteractive( uiContext, repository, options, flags, this.uiContext );
		return result;
	}
}
