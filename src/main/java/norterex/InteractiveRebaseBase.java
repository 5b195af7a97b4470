/*
 * Base for interactive rebases that rewrite history from a chosen start commit, inclusive, up to
 * HEAD. executeRebase first rejects start commits that are not ancestors of HEAD, or are separated
 * from it by merges, and returns a message result instead. continueRebase then rebases onto the
 * start commit's single parent, using the state object the subclass gives through
 * createRebaseState, and calls afterRebase. If the user aborts, the task is marked stopped, and no
 * refresh post task is created. The static factories choose the concrete subclass.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interactively rebases commits.
 */
public abstract class InteractiveRebaseBase extends RebaseContinueBase implements PostTaskProvider
{
	/**
	 * Called once per continueRebase. The returned object is always unregistered afterwards, even
	 * when the rebase fails.
	 */
	@NotNull
	protected abstract InteractiveRebase createRebaseState( @NotNull ExecutionContext flags, @NotNull RepoContext uiContext );

	private static final BooleanProperty autoSquashProperty = new @QPropDescB( key = "git.rebaseInteractive.autoSquash",
		def = false,
		needsRestart = false,
		desc = "Configures whether interactive rebase will automatically squash commits with the 'fixup! ' prefix." )
		AutoSquashProperty();

	/**
	 * Reads the auto-squash preference when the task is created, so later changes to it do not
	 * affect this task.
	 */
	public static RepositoryTask create(
			@NotNull Repository3 repository,
			@NotNull CommitId startCommit,
			@Nullable CommitFilter commitFilter,
			@NotNull GitContext gitContext,
			@NotNull GitSettings gitSettings,
			@NotNull ProgressMonitor uiContext )
	{
		return new StandardInteractiveRebase(
				repository,
				startCommit,
				commitFilter,
				autoSquashProperty.getValue(),
				gitContext,
				gitSettings,
				uiContext );
	}

	/**
	 * Does not read the auto-squash preference.
	 */
	public static RepositoryTask create(
			@NotNull Repository3 repository,
			@NotNull CommitId startCommit,
			boolean canAbort,
			boolean rebaseFromHead,
			@Nullable CommitFilter commitFilter,
			@NotNull RebaseUi ui )
	{
		return new InteractiveRebaseWithUi(
				repository,
				startCommit,
				commitFilter,
				false,
				startCommit,
				rebaseFromHead,
				canAbort,
				ui );
	}

	public static RepositoryTask create(
			CommitSource onto,
			Repository3 repository,
			@NotNull GitContext gitContext,
			@NotNull GitSettings gitSettings,
			CommitFilter commitFilter,
			@NotNull ProgressMonitor uiContext )
	{
		return new InteractiveRebaseOnto(
				repository,
				commitFilter,
				gitContext,
				gitSettings,
				uiContext,
				onto );
	}

	private final Boolean autoSquash;

	private final CommitId startCommit;

	/**
	 * Set only when the rebase was aborted. createPostTask then returns null.
	 */
	private boolean stopped;

	protected InteractiveRebaseBase( @NotNull Repository3 repository, @NotNull CommitId startCommit, @Nullable CommitFilter commitFilter, boolean autoSquash )
	{
		super( repository, commitFilter );

		this.startCommit = startCommit;
		this.autoSquash = autoSquash;
	}

	@Override
	@Nullable
	public PostTask createPostTask( @NotNull TaskHost context )
	{
		return stopped ? null : new RefreshPostTask( false, context );
	}

	@Override
	protected TaskResult executeRebase( @NotNull RepoRef repoRef, @NotNull RepoContext repoContext, @NotNull ExecutionContext flags, @NotNull AppSettings repoSettings, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags ) throws GitException
	{
		LOG.debug( "Rebase " + repoRef + " starting with (inclusive) " + startCommit );

		final GitRepository2 repository = repoContext.getRepository();

		final CommitId head = repository.requireHead();
		final RefName headRef = repository.getCommitHead();

		// Returns a result that shows an OK dialog instead of throwing, so the task ends quietly.
		if ( !ReachabilityChecker.isAncestor( RefName.HEAD, new CommitIdSource( startCommit ), repository, protocolFlags ) )
		{
			return monitor -> Messages.show(
					"sgRebaseInteractiveCommitNoAncestor",
					RebaseTexts.rebaseInteractiveTitle(),
					"The selected commit " + CommitFormatter.format( startCommit ) + " is not an ancestor of " + (headRef != null ? "'" + headRef.getDisplayName() + "'" : "HEAD") + ".",
					"You need to select the first commit in the current branch's history that should be modified.",
					false,
					monitor )
					.withAnswer( DialogAnswer.OK );
		}

		// Example: HEAD H, with single-parent chain H→P→S and start S. The walk goes H, P, S and
		// succeeds. A merge anywhere between HEAD and S, S included, makes it return false.
		if ( !isReachableFrom( head, startCommit, repository ) )
		{
			return monitor -> Messages.show(
					"sgRebaseInteractiveMergeCommitsNotSupported",
					RebaseTexts.rebaseInteractiveTitle(),
					"Merge commits are not supported by the interactive rebase.",
					"You need to select the first commit in the current branch's history that should be modified. There must not be any merge commits between this commit and HEAD.",
					false,
					monitor )
					.withAnswer( DialogAnswer.OK );
		}

		return super.executeRebase( repoRef, repoContext, flags, repoSettings, clientFlags, protocolFlags );
	}

	@Override
	protected final boolean continueRebase( RepoRef repoRef, RepoContext repoContext, ExecutionContext flags, ClientFlags clientFlags ) throws GitException
	{
		// Rebasing onto the parent keeps startCommit itself inside the rewritten range.
		final CommitId parent = getParent( startCommit, repoContext.getRepository() );
		if ( parent == null )
		{
			throw new GitException( "Command is not supported for commits without one parent." );
		}

		final InteractiveRebase rebase = createRebaseState( flags, repoContext );
		final Reporter reporter = flags.getReporter();
		try
		{
			rebase
					.execute( new CommitIdSource( parent ), autoSquash, clientFlags, reporter, repoContext );

			repoContext.getRepository().close();
			afterRebase( parent, repoRef, repoContext, flags );
		}
		catch ( GitException e )
		{
			// Only an abort is swallowed and returns false. Any other failure is rethrown and
			// leaves stopped false.
			if ( rebase.isAborted() )
			{
				stopped = true;
				return false;
			}
			throw e;
		}
		finally
		{
			rebase.unregister();
		}

		new StateRefresher( repoContext ).refresh();
		return true;
	}

	/**
	 * Hook for subclasses. It runs only after a successful rebase and receives the parent that
	 * served as the base.
	 */
	protected void afterRebase( @NotNull CommitId parent, RepoRef repoRef, @NotNull RepoContext repoContext, @NotNull ExecutionContext flags ) throws GitException
	{
		// nothing to do here
	}

	// Follows first parents from 'from'; false once a commit without exactly one parent is reached.
	private boolean isReachableFrom( CommitId from, CommitId revCommit, GitRepository2 repository )
	{
		// The parent is checked before the equality test, so revCommit itself must have a single
		// parent to be found.
		CommitId next = from;
		while ( true )
		{
			final CommitId prev = getParent( next, repository );
			if ( prev == null )
			{
				return false;
			}

			if ( Objects.equals( next, revCommit ) )
			{
				return true;
			}
			next = prev;
		}
	}

	@Nullable
	private CommitId getParent( CommitId commitId, GitRepository2 repository )
	{
		return CollectionSort.getSingle( repository.getRevCommit( commitId ).getParents() );
	}
}
