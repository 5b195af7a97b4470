/*
 * Lists, in path order, how each file of a commit's tree and of the index on disk compare. It
 * walks the commit's tree recursively for each file's id and mode, then reads the index for each
 * path's first entry and a mask of its stages; an IOException in either pass becomes a
 * GitException. The two sides are then merged by path into DiffEntry records.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Compares the index of a repository with the tree of a commit, path by path.
 */
public final class IndexDiff {
	@NotNull
	private final GitRepository repository;
	@NotNull
	private final CommitId baseCommit;
	@NotNull
	private final ChangeCollector checks;

	private IndexDiff(@NotNull GitRepository repository, @NotNull CommitId baseCommit, @NotNull ChangeCollector checks) {
		this.repository = repository;
		this.baseCommit = baseCommit;
		this.checks = checks;
	}

	@NotNull
	public static IndexDiff create(@NotNull GitRepository repository, @NotNull CommitId baseCommit, @NotNull ChangeCollector checks) {
		return new IndexDiff(repository, baseCommit, checks);
	}

	@NotNull
	public IndexDiffResult compute() throws GitException {
		final Map<String, ObjectId> treeIds = new TreeMap<>();
		final Map<String, FileMode> treeModes = new TreeMap<>();
		final Map<String, DirCacheEntry> indexEntries = new TreeMap<>();
		final Map<String, Integer> stages = new TreeMap<>();
		try (TreeWalk walk = repository.getDiffSource(-1, 0).newTreeWalk()) {
			walk.setRecursive(true);
			walk.addTree(repository.parseCommit(CacheIds.toObjectId(baseCommit)).getTree());
			while (walk.next()) {
				checks.checkStopped();
				treeIds.put(walk.getPathString(), walk.getObjectId(0));
				treeModes.put(walk.getPathString(), walk.getFileMode(0));
			}
			final DirCache index = DirCache.read(repository.getIndexFilePath().toFile(), FS.DETECTED);
			for (int i = 0; i < index.getEntryCount(); i++) {
				final DirCacheEntry entry = index.getEntry(i);
				// putIfAbsent keeps the first entry read for a path, so for a conflict its id and
				// mode come from the lowest stage present.
				indexEntries.putIfAbsent(entry.getPathString(), entry);
				// Each stage sets bit 1 << stage: a merged path gives 1, and a conflict with
				// stages 1, 2 and 3 gives 2|4|8 = 14.
				stages.merge(entry.getPathString(), 1 << entry.getStage(), (a, b) -> a | b);
			}
		}
		catch (IOException e) {
			throw new GitException("Can't compare the index with " + baseCommit.getHash(), e);
		}

		final Map<String, DiffEntry> entries = new TreeMap<>();
		// Tree-only paths get no index side and stage mask 0; the index pass then replaces the
		// entries of the paths it holds, so index-only paths get a null tree id and mode.
		treeIds.forEach((path, id) -> entries.put(path, new DiffEntry(path, id, treeModes.get(path), null, null, 0, false)));
		indexEntries.forEach((path, entry) -> entries.put(path, new DiffEntry(path, treeIds.get(path), treeModes.get(path),
				entry.getObjectId(), entry.getFileMode(), stages.get(path), entry.isIntentToAdd())));
		return new IndexDiffResult(new ArrayList<>(entries.values()));
	}
}
