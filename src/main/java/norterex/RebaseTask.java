/*
 * Runs a non-interactive rebase of a source onto a target as a repository task. Each static
 * factory fixes one mix of source, target, ref-selection update and unreachable check.
 * continueRebase may first update the ref selection, then asks the user to confirm if startCommit
 * would be left without refs. It then calls RebaseCommand along one of three paths, depending on
 * whether source or onto is HEAD, and finally refreshes the repository state.
 * UnreachableCommitConfirm reads startCommit and uiContext directly, so those two fields are
 * package-private.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RebaseTask extends RebaseContinueBase
{
	private final CommitSource onto;

	/**
	 * When true, the ref selection in the repository settings is changed to follow the rebase.
	 */
	private final boolean updateHead;

	final CommitId startCommit;
	private final CommitSource source;

	/**
	 * Set only by the ref-source factory, and it turns on confirmNoUnreachable.
	 */
	private final boolean removeUnreachable;

	final ProgressMonitor uiContext;

	@NotNull
	public static RepositoryTask create( @NotNull CommitSource onto, boolean updateHead, @NotNull Repository3 repository, @NotNull CommitFilter commitFilter, @NotNull ProgressMonitor uiContext )
	{
		return new RebaseTask(
				repository,
				onto,
				updateHead,
				RefName.HEAD,
				null,
				false,
				commitFilter,
				uiContext );
	}

	@NotNull
	public static RepositoryTask create( @NotNull CommitId onto, @NotNull Repository3 repository, @NotNull CommitFilter commitFilter, @NotNull ProgressMonitor uiContext )
	{
		return create(
				new CommitIdSource( onto ),
				null,
				repository,
				commitFilter,
				uiContext );
	}

	@NotNull
	public static RepositoryTask create( @NotNull CommitSource onto, @Nullable CommitId startCommit, @NotNull Repository3 repository, @NotNull CommitFilter commitFilter, @NotNull ProgressMonitor uiContext )
	{
		return new RebaseTask(
				repository,
				RefName.HEAD,
				true,
				onto,
				startCommit,
				false,
				commitFilter,
				uiContext );
	}

	@NotNull
	public static RepositoryTask create( @NotNull CommitId onto, @NotNull Repository3 repository, @NotNull RefName source, CommitId startCommit, CommitFilter commitFilter, @NotNull ProgressMonitor uiContext )
	{
		return new RebaseTask(
				repository,
				new CommitIdSource( onto ),
				false,
				source,
				startCommit,
				true,
				commitFilter,
				uiContext );
	}

	private RebaseTask(
			@NotNull Repository3 repository,
			@NotNull CommitSource onto,
			boolean updateHead,
			@NotNull CommitSource source,
			@Nullable CommitId startCommit,
			boolean removeUnreachable,
			CommitFilter commitFilter,
			@NotNull ProgressMonitor uiContext )
	{
		super( repository, commitFilter );

		this.updateHead = updateHead;
		this.source = source;
		this.startCommit = startCommit;
		this.onto = onto;
		this.removeUnreachable = removeUnreachable;
		this.uiContext = uiContext;
	}

	@Override
	protected boolean continueRebase( RepoRef repoRef, RepoContext repoContext, ExecutionContext flags, ClientFlags clientFlags ) throws GitException
	{
		LOG.debug( "Rebase " + repoRef + " (" + source + "," + startCommit + ") to " + onto );

		// The selection changes only when the target is a named ref. A CommitIdSource target
		// leaves it as it is.
		if ( updateHead && onto instanceof RefName )
		{
			final RefSelectionUpdate jobBuilder = RefSelectionUpdate.create( repoContext.getRepositoryKey(), repoContext.getSettings().getStore() );
			jobBuilder.setRef( (RefName)onto );
			jobBuilder.apply();
		}

		final Reporter reporter = flags.getReporter();

		if ( removeUnreachable && startCommit != null )
		{
			confirmNoUnreachable( repoContext, ProtocolFlags.DEFAULT );
		}

		// This test comes first, so a task whose source and target are both HEAD takes
		// rebaseFromHead.
		if ( source.equals( RefName.HEAD ) )
		{
			rebaseFromHead( repoContext, reporter, clientFlags );
		}
		else if ( onto.equals( RefName.HEAD ) )
		{
			rebaseOntoCurrent( repoContext, reporter, clientFlags );
		}
		else
		{
			RebaseCommand.rebase( source, startCommit, onto, true, false, reporter, repoContext, clientFlags, ProtocolFlags.DEFAULT );
		}

		// Runs after every path that completes. A GitException thrown by the rebase skips it.
		new StateRefresher( repoContext ).refresh();
		return true;
	}

	/**
	 * Every ref except the source is used as a starting point, so the check asks whether
	 * startCommit stays reachable once the source has moved. If it does not, the user is asked,
	 * and declining ends the task with AuthException.
	 */
	private void confirmNoUnreachable( @NotNull RepoContext updaterContext, @NotNull ProtocolFlags flags ) throws GitException
	{
		final GitRepository2 repository = updaterContext.getRepository();

		final ReachabilityChecker updater = ReachabilityChecker.create( repository );
		final List sourceRefs = new RefLister( repository ).getRefs();

		final Set existingRefs = new HashSet();
		for ( RefEntry sourceRef : (List<RefEntry>)sourceRefs )
		{
			final RefName refName = sourceRef.getRefName();
			if ( !refName.equals( source ) )
			{
				updater.addStart( sourceRef.getCommitId() );
			}

			if ( refName.isBranch() )
			{
				existingRefs.add( refName );
			}
		}

		updater.setCommit( Check.notNull( startCommit ) );

		if ( !updater.isReachable( flags ) )
		{
			final boolean ok = new UnreachableCommitConfirm( this ).confirm();
			if ( !ok )
			{
				throw new AuthException();
			}
		}
	}

	private void rebaseFromHead( RepoContext repoContext, Reporter reporter, ClientFlags clientFlags )
			throws GitException {
		final GitRepository2 repository = repoContext.getRepository();
		final RefName headRef = repository.getCommitHead();

		// Clears the ref selection before the checked-out ref is rebased.
		if ( updateHead )
		{
			final RefSelectionUpdate jobBuilder = RefSelectionUpdate.create( repoContext.getRepositoryKey(), repoContext.getSettings().getStore() );
			jobBuilder.setRef( (RefName)null );
			jobBuilder.apply();
		}

		RebaseCommand.rebase( headRef, startCommit, onto, true, false, reporter, repoContext, clientFlags, ProtocolFlags.DEFAULT );
	}

	private void rebaseOntoCurrent( RepoContext repoContext, Reporter reporter, ClientFlags clientFlags ) throws GitException
	{
		final GitRepository2 repository = repoContext.getRepository();
		final RefName headRef = repository.getCommitHead();

		if ( updateHead )
		{
			final RefSelectionUpdate jobBuilder = RefSelectionUpdate.create( repoContext.getRepositoryKey(), repoContext.getSettings().getStore() );
			jobBuilder.setRef( headRef );
			jobBuilder.apply();
		}

		// On a detached HEAD, headRef is null, so the head commit id is used as the target
		// instead.
		final CommitSource source1 = headRef != null ? headRef : new CommitIdSource( repository.requireHead() );
		RebaseCommand.rebase( source, startCommit, source1, true, false, reporter, repoContext, clientFlags, ProtocolFlags.DEFAULT );
	}
}
