/*
 * Keeps the Files view's file list in step with the current query. updateLogFiles runs under a
 * thread check. A null repository or query, or an index query without a commit source, publishes a
 * result at once, either empty or built from the loaded log data. Other queries arm the throttle
 * and submit a background LogFilesRequest, whose result comes back through reloadLogFiles. Every
 * call increments latestRequest, and publishUpdate drops results stamped with an older id. The
 * static computeChanges fills a ChangeCollector, either from an index diff or by comparing
 * commits.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LogFilesUpdater
{
	static final Logger log = LoggerFactory.getLogger( "log.files.updater" );

	/**
	 * Read again on every computeChanges call, so a change takes effect on the next computation;
	 * key and default match DetectRenamesProperty.
	 */
	private static final BooleanProperty DETECT_RENAMES_PROPERTY = new @QPropDescB(
		key		= "log.files.detectRenames",
		def		= true,
		needsRestart = false, alternates = "log.detectRenames",
		desc	= "Specifies whether renames will be computer for the Git Log's *Files* view. In rare cases (large commits " +
			"with many additions and removals and large files), rename detection may slow down the *Files* view significantly." )
		DetectRenamesProperty();

	/**
	 * Read again on every computeChanges call; when false, unchanged entries are dropped before
	 * they reach the collector.
	 */
	private static final BooleanProperty INCLUDE_UNCHANGED_PROPERTY = new @QPropDescB(
		key		= "log.files.includeUnchanged",
		def		= true,
		needsRestart = false,
		desc	= "Specifies whether unchanged files will be loaded for the Git Log's *Files* view. For huge repositories " +
			"with many files, loading unchanged files into memory may slow down the *Files* view." )
		IncludeUnchangedProperty();

	final ViewOptions options;
	private final LogProvider logSource;

	private final Repository repository;
	@NotNull
	private final RepoContext repoContext;
	private final Listener2 commitProvider;

	private final Updater updater;

	private final Throttle throttle;

	/**
	 * Incremented by every updateLogFiles call and stamped on each request or immediate publish,
	 * so the highest id always wins.
	 */
	long latestRequest;
	/**
	 * Id of the request waiting for the throttle to fire, or 0 when none is waiting;
	 * LogUpdateThrottle reloads only while it is not below latestRequest.
	 */
	long pendingRequest;
	/**
	 * Zeroed on submit and on publish, and set to the current time by the throttle when it
	 * flushes.
	 */
	long lastUpdateTime;

	public LogFilesUpdater(
		@NotNull ViewOptions options,
		@NotNull LogProvider logSource,
		@NotNull Repository repository,
		@NotNull RepoContext repoContext,
		@NotNull Listener2 commitProvider,
		@NotNull Executor executor,
		@NotNull Control widget )
	{
		this.options = options;
		this.logSource = logSource;
		this.repository = repository;
		this.repoContext = repoContext;
		this.commitProvider = commitProvider;
		this.updater = new DefaultUpdater( executor );

		// Fires 300 ms after being armed on the given widget and reads this object's request
		// counters to decide whether to reload.
		this.throttle = new LogUpdateThrottle(
			this,
			300,
			false,
			widget,
			options );
	}

	public void updateLogFiles( @Nullable Repository3 repository, @Nullable Query query, @NotNull List logDirs )
	{
		// The request counters are plain fields shared with the throttle, so callers must pass
		// this thread check.
		Environment.checkThread();

		// Incremented before any branch, so even an immediate publish makes older in-flight work
		// stale: if request 3 is still running and call 4 has a null query, 4 is published and the
		// later result for 3 is dropped because 3 < 4.
		latestRequest++;

		if ( (repository == null) || (query == null) )
		{
			// Stopping the throttle and clearing pendingRequest keeps a pending flush from
			// reloading over the result published here.
			throttle.stop();

			pendingRequest = 0;

			// Abort any running updates ...
			updater.cancel();

			// ... and update log files.
			publishUpdate( LogFiles.of( repository ), null, null, false, null, latestRequest );

			return;
		}

		Source source = query.getSource();
		CommitSource commitSource = query.getCommitSource();

		// For the index with no base commit, the rows come from log data that is already loaded,
		// so no background request is needed.
		if ( (source == Source.INDEX) && (commitSource == null) )
		{
			LogData logData = logSource.getLogData();
			if ( logData != null )
			{
				throttle.stop();

				Collection allLogDirs = logData.getLogDirs();

				Map filesByDir = logData.getFilesByDir();
				pendingRequest = 0;
				
				// Abort any running updates ...
				updater.cancel();

				// ... and update log files.
				publishUpdate( new LogFiles( logData.getRepository(), Sorting.sorted( allLogDirs, LogRowComparator.DEFAULT ), filesByDir ), source, commitSource, false, null, latestRequest );
			}
			else
			{
				// No log data is loaded yet, so the same reset as for a null query is applied and
				// an empty result is published.
				throttle.stop();
				pendingRequest = 0;
				updater.cancel();
				publishUpdate( LogFiles.of( repository ), null, null, false, null, latestRequest );
			}

			return;
		}

		// Arming the throttle with pendingRequest equal to latestRequest lets its flush reload
		// only if no newer call arrives within the delay.
		throttle.start();

		pendingRequest = latestRequest;
		lastUpdateTime = 0;

		// The request carries latestRequest so its later result can be matched against newer calls
		// in publishUpdate.
		updater.submit( new LogFilesRequest(
			source,
			commitSource,
			repository,
			this.repository,
			repoContext,
			logDirs,
			commitProvider,
			this,
			latestRequest ) );
	}

	/**
	 * Abort running log files updates.
	 */
	public void cancelUpdates()
	{
		updater.cancel();
	}

	final void reloadLogFiles(
		@NotNull Repository3 repository,
		@NotNull List logDirs,
		@Nullable Source source,
		@Nullable CommitSource commitSource,
		@NotNull CommitId commit,
		boolean preserveSelection,
		@Nullable LogRow selection,
		long requestId )
	{
		// Publishes a finished background result. The file map is rebuilt from the directories of
		// the given rows at the given commit, and pendingRequest is cleared so a throttle flush
		// still waiting does not reload again.
		Environment.checkThread();

		log.debug( "Updating log file table with for " + source + " (files=" + logDirs.size() + ";selection=" + selection + ")" );

		pendingRequest = 0;

		publishUpdate( new LogFiles( repository, logDirs, buildFileMap( logDirs, commit ) ), source, commitSource, preserveSelection, selection, requestId );
	}

	private void publishUpdate( @NotNull LogFiles logFiles, @Nullable Source source, @Nullable CommitSource commitSource, boolean preserveSelection, @Nullable LogRow selection, long requestId )
	{
		// Stale results are dropped: requestId 5 with latestRequest 6 is ignored, while an equal
		// id publishes.
		if ( requestId < latestRequest )
		{
			return;
		}

		lastUpdateTime = 0;

		options.publish(
			logFiles,
			source,
			commitSource,
			preserveSelection,
			selection );
	}

	@NotNull
	private static Map buildFileMap( @NotNull List logDirs, @NotNull CommitId rootCommit )
	{
		HashMap result = new HashMap();

		Repository3 repository = null;

		for ( Iterator iterator = logDirs.iterator(); iterator.hasNext(); )
		{
			LogRow logDir = (LogRow) iterator.next();
			if ( repository == null )
			{
				repository = logDir.getRepository();
			}
			else
			{
				Check.assertTrue( Objects.equals( repository, logDir.getRepository() ) );
			}

			addTreeEntries( logDir.getRenamedPath().getParentDirectory(), result, repository, rootCommit );
		}

		return result;
	}

	private static void addTreeEntries( @NotNull UrlFactory path, @NotNull Map ids, @NotNull Repository3 repository, @NotNull CommitId rootCommit )
	{
		// A path is stored before its ancestors are visited, so finding it already in the map
		// means its ancestors are there too. For example, rows a/b/x and a/b/y add a/b and a once,
		// and the second row stops at a/b.
		if ( (CompositeSource) ids.get( path ) != null )
		{
			return;
		}

		ModelEntry tree = new ModelEntry( repository, path, rootCommit );
		ids.put( path, tree );

		UrlFactory parentPath = path.getParent();
		if ( parentPath != null )
		{
			addTreeEntries( parentPath, ids, repository, rootCommit );
		}
	}

	/**
	 * Fills the collector with the changes for the query. The index branch diffs the index against
	 * the commit source's commit, filters the entries, optionally detects renames, and adds each
	 * kept entry. Any other source is cast to CommitSource and compared by ChangeComputer. The
	 * result is false only when that comparison returns false, and an AuthException is rethrown as
	 * a TaskException.
	 */
	static boolean computeChanges( @Nullable CommitSource commitSource, @NotNull Source source, @NotNull GitRepository2 view, @NotNull ChangeCollector checks ) throws TaskException, GitException
	{
		boolean includeUnchanged = INCLUDE_UNCHANGED_PROPERTY.getValue();
		boolean detectRenames = DETECT_RENAMES_PROPERTY.getValue();

		if ( source == Source.INDEX )
		{
			if (commitSource == null)
			{
				throw new GitException( "Can't compare Index against no-commit" );
			}

			CommitId baseCommit = commitSource.getCommitId();

			IndexDiffResult dirCache = IndexDiff.create( view.getRepository(), baseCommit, checks ).compute();

			List diffEntries = new ArrayList();
			dirCache.forEachEntry( entry -> {
				// Entries without a kind are skipped.
				if ( entry.getKind() == null )
				{
					return;
				}

				int stage = entry.getStages();
				// Entries with stage 0, or with stages matching the fully-merged value, are kept;
				// conflict entries in any other stage are logged and skipped.
				if ( (stage != 0) && !EntryStage.matches( stage, EntryStage.FULLY_MERGED ) )
				{
					log.debug( "  Skipping DirCacheEntry " + entry.getPath() + " with stages " + stage );
					return;
				}

				if ( (entry.getDiffType() == DiffType.unchanged) && !includeUnchanged )
				{
					return;
				}

				diffEntries.add( entry );
			} );

			RenameResult renameInfoCache = null;

			if ( detectRenames )
			{
				RenameDetector renameService = RenameDetector.forRepository( view.getRepository() );

				List renameInfos = new ArrayList();
				for( Iterator entries = diffEntries.iterator(); entries.hasNext(); )
				{
					DiffEntry entry = (DiffEntry) entries.next();
					// Only plain file entries become rename candidates: removed entries with their
					// old id as DELETE, and added entries with their new id as ADD. Submodules and
					// modified or unchanged entries are ignored.
					if( entry.getKind() != EntryKind.file )
					{
						continue;
					}

					DiffType diffType = entry.getDiffType();
					if( diffType == DiffType.removed )
					{
						renameInfos.add( new RenameCandidate(
							entry.getPath().getGitPath(),
							entry.getOldId(),
							RenameCandidateKind.DELETE ) );
					}
					else if( diffType == DiffType.added )
					{
						renameInfos.add( new RenameCandidate(
							entry.getPath().getGitPath(),
							entry.getNewId(),
							RenameCandidateKind.ADD ) );
					}
				}

				// renameInfoCache stays null when detection is off, and it is passed to addChange
				// in both cases.
				renameInfoCache = renameService.detect( renameInfos, checks );
			}

			for( Iterator entries = diffEntries.iterator(); entries.hasNext(); )
			{
				DiffEntry entry = (DiffEntry) entries.next();
				UrlFactory path = entry.getPath();
				NodeType treeState = entry.getKind() == EntryKind.submodule ? NodeType.SUBMODULE : NodeType.FILE;
				ChangeType type = getChangeType( entry );

				EntryType oldFileMode = entry.getOldMode();
				EntryType newFileMode = entry.getNewMode();

				// A null old or new mode is passed as REGULAR_FILE.
				ChangeComputer.addChange(
					path,
					type,
					treeState,
					baseCommit,
					null,
					(oldFileMode != null) ? oldFileMode : EntryType.REGULAR_FILE,
					(newFileMode != null) ? newFileMode : EntryType.REGULAR_FILE,
					renameInfoCache,
					includeUnchanged,
					checks );
			}

			return true;
		}
		else
		{
			try
			{
				// Without a commit source the base list is empty, so the source commit is compared
				// against no commit at all.
				if ( !new ChangeComputer( view, detectRenames, includeUnchanged ).compute(
					(commitSource != null) ? Collections.singletonList( commitSource.getCommitId() ) : Collections.emptyList(),
					((CommitSource) source).getCommitId(),
					checks ) )
				{
					return false;
				}
			}
			catch( AuthException e )
			{
				throw new TaskException( e );
			}

			return true;
		}
	}

	@NotNull
	private static ChangeType getChangeType( @NotNull DiffEntry entry )
	{
		DiffType diffType = entry.getDiffType();
		if ( diffType == DiffType.unchanged )
		{
			return ChangeType.UNCHANGED;
		}
		else if ( diffType == DiffType.added )
		{
			return ChangeType.ADDED;
		}
		else if ( diffType == DiffType.removed )
		{
			return ChangeType.DELETED;
		}
		else if ( diffType == DiffType.modified )
		{
			if ( Objects.equals( entry.getNewId(), entry.getOldId() )
				&& (entry.getNewMode() != entry.getOldMode()) )
			{
				return ChangeType.MODE_MODIFIED;
			}
			else
			{
				return ChangeType.MODIFIED;
			}
		}
		else if ( diffType == DiffType.intentToAdd )
		{
			return ChangeType.UNCHANGED;
		}

		throw new UncheckedException();
	}
}
