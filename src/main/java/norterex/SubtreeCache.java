/*
 * Detects git subtree merges in commits reachable from given heads and persists them in a
 * `SubtreeOriginCache` under `norterex/logcache` (or `logcache.test`) inside the repository
 * directory. `detectSubtrees` first walks revisions to collect unprocessed commits and to choose
 * checkpoint ids that are stored as processed. It then parses each collected commit's message and
 * records valid origins. Every public access runs under one monitor shared by all instances for
 * the same cache directory. Each access goes through `openCache`, which reloads the cache and
 * resets the in-memory processed set whenever the UUID file differs or the cache reports it is
 * stale.
 */
package norterex;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SubtreeCache
{
	private static final Logger LOG = LoggerFactory.getLogger("git.subtrees");

	/**
	 * One lock object per cache directory, created on first use and kept for the life of the
	 * class.
	 */
	private static final Map LOCKS = new HashMap<Path, Object>();

	private final Path repoDir;
	private final int reportInterval;
	private final boolean testMode;
	private final Object lock;
	@Nullable
	private SubtreeOriginCache cache;
	private Set processedIds;
	private byte[] cacheUuid;
	
	private long walkedCount;

	public SubtreeCache(Path repoDir)
	{
		this(repoDir, 1000, false);
	}
	
	SubtreeCache(Path repoDir, int reportInterval, boolean testMode)
	{
		this.repoDir = repoDir;
		this.reportInterval = reportInterval;
		this.testMode = testMode;
		// Instances pointing at the same directory get the same lock, so their cache reads and
		// writes are serialized.
		lock = lockFor(getCacheDir());
	}

	@SneakyThrows
	public void detectSubtrees(@NotNull Set heads, @NotNull RepoProvider repository, @NotNull RevisionVisitor revWalk)
	{
		synchronized (lock)
		{
			try
			{
				SubtreeOriginCache cache = openCache();
				// `openCache` may have just replaced `processedIds` with an empty set, so it is
				// refilled from the persisted processed ids before the heads are checked.
				processedIds.addAll(cache.getProcessedIds());
				Set pendingIds = new HashSet(); 
				heads.forEach(head ->
				{
					CacheObjectId headId = (CacheObjectId)head;
					if (!processedIds.contains(headId))
					{
						pendingIds.add(headId);
					}
				});
				if (pendingIds.isEmpty())
				{
					logInfo("Nothing to do.");
					return;
				}

				GitRepository repo = repository.getRepository();
				List walkedIds = new ArrayList();
				Counter walked = new Counter(0);
				Set checkpoints = new HashSet();
				// The callback returns whether any pending ids remain, so the walk continues only
				// while there is work left.
				revWalk.walk(heads, (commitId, index, parents) ->
				{
					walked.increment();
					CacheObjectId commitCacheId = CacheIds.toCacheId(commitId);
					// Every commit whose walk index is a multiple of `reportInterval` becomes a
					// checkpoint; with the default 1000, indices 0, 1000 and 2000 do.
					if ((index % reportInterval) == 0)
					{
						checkpoints.add(commitCacheId);
					}
					// On the 1000th walked commit, all ids still pending at that moment also
					// become checkpoints.
					if (walked.get() == 1000)
					{
						checkpoints.addAll(pendingIds);
					}
					// Only a commit that was pending and not already processed is collected, and
					// only such commits push their parents onto the pending set.
					boolean process = pendingIds.remove(commitCacheId) && !processedIds.contains(commitCacheId);
					if (process)
					{
						walkedIds.add(commitId);
					}
					else
					{
						return pendingIds.size() > 0;
					}
					parents.visit((id, weight, winning) ->
					{
						pendingIds.add((CacheObjectId)id);
						return true;
					});
					return pendingIds.size() > 0;
				});
				// Checkpoints are written to the persistent cache as processed, while heads are
				// only added to the in-memory set.
				checkpoints.forEach(commitId ->
				{
					processedIds.add(commitId);
					cache.addProcessed((CacheObjectId)commitId);
				});
				heads.forEach(head -> processedIds.add((CacheObjectId)head));

				boolean debug = LOG.isTraceEnabled();
				int subtrees = 0;
				int missing = 0;
				RevWalk2 walker = repo.newCommitWalker();
				try
				{
					// Collected ids are handled in reverse of the order the walk produced them.
					Collections.reverse(walkedIds);
					for (Object commitId : walkedIds)
					{
						try
						{
							RevCommit commit = walker.parseCommit((CommitId)commitId);
							boolean found = recordOrigin(commit, revWalk, cache);
							if (found)
							{
								subtrees++;
							}
						}
						catch (MissingObjectException e)
						{
							// A commit missing from the object database is counted and skipped;
							// other I/O errors abort the whole run.
							if (debug)
							{
								LOG.trace("Commit not found: " + commitId);
							}
							missing++;
							continue;
						}
						catch (IOException e)
						{
							throw new GitException(e);
						}
						// Once the walker has parsed more than 1000 commits it is disposed and
						// replaced by a fresh one; the `finally` disposes whichever walker is
						// current.
						if (walker.getParsedCount() > 1000)
						{
							if (debug)
							{
								LOG.trace("recreating RevWalk");
							}
							walker.dispose();
							walker = repo.newCommitWalker();
						}
					}
				}
				finally
				{
					walker.dispose();
				}

				cache.save();
				int processed = walkedIds.size();
				walkedCount += processed;

				logInfo("Walked " + walked.get() + " commits "
					+ "and processed " + processed + " commits " + (missing > 0 ? "(" + missing + " non-existing) " : "")
					+ "and detected " + subtrees + " new subtrees (" + cache.getProcessedCount() + " processed commits up to)");
			}
			catch (IOException | IllegalArgumentException e)
			{
				throw new GitException(e);
			}
		}
	}

	@SneakyThrows
	public Set getKnownIds()
	{
		synchronized (lock)
		{
			Set result = new HashSet();
			try
			{
				// Collects the merge, mainline and subtree ids of every recorded origin.
				for (SubtreeOrigin origin : (Collection<SubtreeOrigin>)openCache().getOrigins())
				{
					result.add(origin.getMainline());
					result.add(origin.getSubtree());
					result.add(origin.getMerge());
				}
			}
			catch (IOException e)
			{
				throw new GitException(e);
			}
			return result;
		}
	}
	
	@SneakyThrows
	public boolean isCacheEmpty()
	{
		synchronized (lock)
		{
			try
			{
				return openCache().getProcessedCount() == 0;
			}
			catch (IOException e)
			{
				throw new GitException(e);
			}
		}
	}

	@NotNull
	Set getCachedIds()
		throws GitException
	{
		Set result;
		synchronized (lock)
		{
			try
			{
				// The copy is made while the lock is held, so callers get a snapshot that later
				// cache changes do not affect.
				result = new HashSet(openCache().getOrigins());
			}
			catch (IOException e)
			{
				throw new GitException(e);
			}
		}
		return result;
	}

	private Path getCacheDir()
	{
		if (testMode)
		{
			return repoDir.resolve("norterex/logcache.test");
		}
		return repoDir.resolve("norterex/logcache");
	}

	private SubtreeOriginCache openCache()
		throws IOException
	{
		// Callers must hold `lock`, because this method replaces the shared `cache`, `cacheUuid`
		// and `processedIds` fields.
		Check.assertTrue(Thread.holdsLock(lock));
		Path dir = getCacheDir();
		Files.createDirectories(dir);
		Path uuidFile = dir.resolve("subtrees.uuid");
		// A missing UUID file is created with 16 random bytes; that file is what ties this
		// instance to a particular cache generation.
		if (!Files.isRegularFile(uuidFile))
		{
			UUID uuid = UUID.randomUUID();
			try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(uuidFile)))
			{
				out.writeLong(uuid.getMostSignificantBits());
				out.writeLong(uuid.getLeastSignificantBits());
			}
		}
		byte[] uuid = Files.readAllBytes(uuidFile);
		// The open cache is reused only if the UUID is unchanged (or none is known yet) and the
		// cache reports itself up to date.
		if (cacheUuid == null || Arrays.equals(uuid, cacheUuid))
		{
			if (cache != null && cache.isUpToDate())
			{
				return cache;
			}
		}
		else
		{
			logDebug("UUID changed, rebuilding cache");
		}

		cache = new SubtreeOriginCache(dir);
		cacheUuid = uuid;
		try
		{
			cache.load();
		}
		catch (IOException e)
		{
			logError(e.getMessage(), e);
			cache.delete();
			cache = new SubtreeOriginCache(dir);
		}
		processedIds = new HashSet();
		return cache;
	}

	private void logInfo(@NotNull String s)
	{
		LOG.info("Subtree cache for " + repoDir + ": " + s);
	}

	private void logDebug(@NotNull String s)
	{
		LOG.debug("Subtree cache for " + repoDir + ": " + s);
	}

	private void logError(@Nullable String s, @NotNull Throwable e)
	{
		LOG.error("Subtree cache for " + repoDir + ": " + s, e);
	}

	@Nullable
	private static SubtreeOrigin parseOrigin(RevCommit commit)
	{
		String message = commit.getFullMessage();
		// Commits whose message yields no subtree markers produce null.
		return message != null ? SubtreeOrigin.parse(CacheIds.fromCommit(commit), message) : null;
	}

	private static Object lockFor(Path key)
	{
		synchronized (SubtreeCache.class)
		{
			return LOCKS.computeIfAbsent(key, k -> new Object());
		}
	}

	private static boolean recordOrigin(@NotNull RevCommit commit, @NotNull RevisionVisitor revWalk,
		@NotNull SubtreeOriginCache cache)
	{
		SubtreeOrigin origin = parseOrigin(commit);
		if (origin == null)
		{
			return false;
		}
		// An origin is skipped if one is already stored for the same merge commit.
		if (cache.hasOrigin(origin))
		{
			return false;
		}
		MutableBoolean valid = new MutableBoolean(false);
		// The origin is accepted only if the revision walker knows both its mainline and its
		// subtree commit.
		revWalk.accessWalker(w -> valid.set(w.hasCommit(origin.getMainline()) && w.hasCommit(origin.getSubtree())));
		if (!valid.get())
		{
			LOG.debug("Subtree entry for merge " + origin.getMerge()
				+ " points to invalid mainline/subtree commit.");
			return false;
		}
		cache.addOrigin(origin);
		return true;
	}
}
