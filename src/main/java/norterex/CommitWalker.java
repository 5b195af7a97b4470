/*
 * Wraps a JGit RevWalk on one repository to find the commit a branch points to, parse commits, and
 * list the file changes of a commit. walkChanges parses both of its trees through parseCommit, so
 * those parses add to the parsed count. dispose releases the walk and resets the count. Rename
 * detection and whether commit bodies are kept are set once, in the constructor.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the commits of a repository's branches.
 */
public class CommitWalker implements RevWalk2 {
	@NotNull
	private final Repository2 repository;
	@NotNull
	private final RevWalk walk;
	/**
	 * Counts parseCommit calls since construction or the last dispose; parsing the same id twice
	 * counts twice.
	 */
	private int parsedCount;
	private boolean detectRenames;

	public CommitWalker(@NotNull Repository2 repository) {
		this.repository = repository;
		this.walk = new RevWalk(repository.getRepository());
	}

	public CommitWalker(@NotNull Repository2 repository, boolean detectRenames, boolean retainBody) {
		this(repository);
		this.detectRenames = detectRenames;
		walk.setRetainBody(retainBody);
	}

	public CommitWalker(@NotNull RevWalkSource source, @NotNull ThreadGuard threadGuard) {
		// The thread is checked before a walk is taken from the source.
		threadGuard.checkThread();
		this.repository = new Repository2(source.getRepository());
		this.walk = source.newRevWalk();
	}

	/**
	 * The commit the branch points to, or null if there is no such branch.
	 */
	@Nullable
	public Commit getHead(@NotNull Branch branch) throws IOException {
		final Ref ref = repository.getRepository().findRef(branch.getName());
		// Both a missing ref and a ref without an object id give null.
		if (ref == null || ref.getObjectId() == null) {
			return null;
		}
		return new Commit(walk, walk.parseCommit(ref.getObjectId()));
	}

	@NotNull
	@Override
	public RevCommit parseCommit(@NotNull CommitId commitId) throws IOException {
		final RevCommit commit = walk.parseCommit(CacheIds.toObjectId(commitId));
		parsedCount++;
		return commit;
	}

	@Override
	public int getParsedCount() {
		return parsedCount;
	}

	@Override
	public void dispose() {
		walk.dispose();
		walk.close();
		parsedCount = 0;
	}

	/**
	 * Hands the callback each file the commit changes against the first of the parents (against nothing for none),
	 * with the blobs before and after; asks the callback between files whether to stop.
	 */
	public void walkChanges(@NotNull List<CommitId> parents, @NotNull CommitId commitId, @NotNull WalkCallback callback) throws GitException, IOException {
		try (TreeWalk treeWalk = new TreeWalk(repository.getRepository())) {
			treeWalk.setRecursive(true);
			// A commit without parents is compared with an empty tree, so all of its files come
			// out as added.
			if (parents.isEmpty()) {
				treeWalk.addTree(new EmptyTreeIterator());
			}
			else {
				treeWalk.addTree(parseCommit(parents.get(0)).getTree());
			}
			treeWalk.addTree(parseCommit(commitId).getTree());
			// scan needs exactly two trees: the first added is the old side and the second is the
			// new side.
			List<DiffEntry> changes = DiffEntry.scan(treeWalk);
			if (detectRenames) {
				// Rename detection merges matching delete and add entries into rename or copy
				// entries, so a moved file reaches the callback once rather than twice.
				final RenameDetector renameDetector = new RenameDetector(repository.getRepository());
				renameDetector.addAll(changes);
				changes = renameDetector.compute();
			}
			for (DiffEntry change : changes) {
				// The check runs before each file, so a cancel stops the walk between callbacks.
				callback.checkCancelled();
				// A deleted file has no new path, so its old path is used; a renamed file reports
				// its new path.
				final String path = change.getChangeType() == DiffEntry.ChangeType.DELETE ? change.getOldPath() : change.getNewPath();
				callback.accept(new WalkEntry(new WorkingTreeFile(path, null), blobOf(change.getOldMode(), change.getOldId()), blobOf(change.getNewMode(), change.getNewId())));
			}
		}
	}

	@Nullable
	private static ObjectId blobOf(@NotNull FileMode mode, @NotNull AbbreviatedObjectId id) {
		// Keeps the id for blobs and for a missing side; other modes, such as a submodule gitlink,
		// give null.
		return mode == FileMode.MISSING || mode.getObjectType() == Constants.OBJ_BLOB ? id.toObjectId() : null;
	}
}
