/*
 * Reads the entries of a repository's HEAD and index through a cache keyed by revision and path,
 * which holds the mode and object id found for each key. The lookups are wrapped into CommitInfo
 * values or entry types for callers; getEntryStatus alone asks the repository directly on every
 * call.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the entries of a repository's HEAD and index, keeping the last few entries it looked up.
 */
public final class TreeLookup implements RepoReader {
	@NotNull
	private final RepoContext context;
	@NotNull
	private final Map<String, String[]> entries;

	public TreeLookup(@NotNull RepoContext context, int cacheSize) {
		this.context = context;
		// Access order (the true flag) makes each read move a key to the end, so removeEldestEntry
		// drops the least recently used key once the map holds more than cacheSize; with cacheSize
		// 2, a third key evicts whichever of the first two was touched longer ago.
		this.entries = new LinkedHashMap<>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, String[]> eldest) {
				return size() > cacheSize;
			}
		};
	}

	@Override
	@NotNull
	public RepoContext getContext() {
		return context;
	}

	@Override
	@Nullable
	public CommitInfo findTreeEntry(@NotNull PathPrefix path) throws ExecutionException {
		final String[] entry = lookup(UrlFactory.of(path.asString()), RevisionSpec.HEAD);
		if (entry == null) {
			return null;
		}
		final CommitInfo info = new CommitInfo(entry[1], "", List.of(), null, null, null, null);
		info.setPath(path);
		return info;
	}

	@Override
	@Nullable
	public EntryStatus getEntryStatus(@NotNull PathPrefix path, @NotNull RevisionSpec revision) throws ExecutionException {
		final RepoRef file = new RepoRef(context.getRootPath(), UrlFactory.of(path.asString()));
		final RepositoryAccess access = new RepositoryAccess(context);
		if (access.findEntry(file, revision) != null) {
			return EntryStatus.REGULAR;
		}
		// A path absent from the revision counts as unmerged only when the index is asked for and
		// holds a conflict for it.
		return revision == RevisionSpec.INDEX && access.isUnmerged(file) ? EntryStatus.UNMERGED : null;
	}

	@Override
	@NotNull
	public Pair getEntry(@NotNull PathPrefix path, @NotNull RevisionSpec revision) throws ExecutionException {
		final String[] entry = lookup(UrlFactory.of(path.asString()), revision);
		if (entry == null) {
			throw new GitException("'" + path + "' is not in " + revision.getName() + ".");
		}
		final CommitInfo info = new CommitInfo(entry[1], "", List.of(), null, null, null, null);
		info.setPath(path);
		return new Pair(info, info.getCommitId());
	}

	/**
	 * The mode of the path's entry, in the index or else in HEAD, that holds the object; null where neither does.
	 */
	@Nullable
	public EntryType getEntryType(@NotNull UrlFactory path, @NotNull String id) throws GitException {
		for (RevisionSpec revision : List.of(RevisionSpec.INDEX, RevisionSpec.HEAD)) {
			final String[] entry = lookup(path, revision);
			if (entry != null && entry[1].equals(id)) {
				// The mode is stored as octal digits, so "100644" is parsed with radix 8 into the
				// bits of a regular file.
				return EntryType.fromFileMode(FileMode.fromBits(Integer.parseInt(entry[0], 8)));
			}
		}
		return null;
	}

	@Nullable
	private String[] lookup(@NotNull UrlFactory path, @NotNull RevisionSpec revision) throws GitException {
		final String key = revision.getName() + ":" + path;
		// The check uses containsKey rather than a null result, so a path found absent is cached
		// as null and isn't looked up again until it is evicted.
		if (!entries.containsKey(key)) {
			entries.put(key, new RepositoryAccess(context).findEntry(new RepoRef(context.getRootPath(), path), revision));
		}
		return entries.get(key);
	}
}
