/*
 * UI action that starts a rebase. Both applicability checks hand the current repository state, and
 * the selection where needed, to RebaseSupport. perform passes the repository, the selection
 * (required to be non-null) and the stored GitContext to RebaseSupport.rebase.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RebaseAction extends RepositoryAction
{
	private final GitContext gitContext;

	public RebaseAction( ActionContext uiContext, @NotNull GitContext gitContext, ServiceContext serviceContext )
	{
		super( uiContext, serviceContext );

		this.gitContext = gitContext;

		// Evaluates the action's state once, right away in the constructor.
		refresh();
	}

	protected boolean isApplicable( @NotNull ActionContext uiContext )
	{
		return RebaseSupport.canRebase( uiContext.getRepoState() );
	}

	protected boolean isApplicableWithSelection( @NotNull ActionContext uiContext )
	{
		return RebaseSupport.canRebaseSelection( uiContext.getRepoState(), uiContext.getSelection() );
	}

	protected void perform( @NotNull ActionContext uiContext )
	{
		RebaseSupport.rebase(
				uiContext.getRepoState().getRepository(),
				Check.notNull( uiContext.getSelection() ),
				gitContext,
				actionContext,
				ActionKeys.create( "git.rebase", actionContext.getDialogOwner() ) );
	}
}
