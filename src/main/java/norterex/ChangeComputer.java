/*
 * Builds a commit's Files-view rows with a JGit tree walk. compute walks a base tree against the
 * commit's tree and classifies each path. When asked to, it keeps added and deleted non-submodule
 * files as rename candidates. After the walk it passes the candidates to the rename detector and
 * feeds each kept change through addChange into the collector. The collector serves both as the
 * stop check and as the holder of the rows.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes the Files view's rows of a commit: its files compared with the given commit's, else with its first
 * parent's (all added for a root commit), renames paired if asked for.
 */
public final class ChangeComputer {
	@NotNull
	private final GitRepository2 view;
	private final boolean detectRenames;
	/**
	 * When false, paths with the same blob and mode on both sides get no row.
	 */
	private final boolean includeUnchanged;

	public ChangeComputer(@NotNull GitRepository2 view, boolean detectRenames, boolean includeUnchanged) {
		this.view = view;
		this.detectRenames = detectRenames;
		this.includeUnchanged = includeUnchanged;
	}

	/**
	 * Adds the commit's rows to the collector; false if the collector was stopped.
	 */
	public boolean compute(@NotNull List<CommitId> parents, @NotNull CommitId commit, @NotNull ChangeCollector checks) throws GitException {
		final GitRepository repository = view.getRepository();
		final List<Change> changes = new ArrayList<>();
		final List<RenameCandidate> candidates = new ArrayList<>();
		// The walk is recursive, so it yields files inside subdirectories rather than the
		// directories; tree 0 is the base and tree 1 the commit.
		try (TreeWalk walk = repository.getDiffSource(-1, 0).newTreeWalk()) {
			walk.setRecursive(true);
			final RevCommit revCommit = repository.parseCommit(CacheIds.toObjectId(commit));
			// Only the first given commit is used as the base; any further ones are ignored.
			if (!parents.isEmpty()) {
				walk.addTree(repository.parseCommit(CacheIds.toObjectId(parents.get(0))).getTree());
			}
			else if (revCommit.getParentCount() > 0) {
				walk.addTree(repository.parseCommit(revCommit.getParent(0)).getTree());
			}
			else {
				walk.addTree(new EmptyTreeIterator());
			}
			walk.addTree(revCommit.getTree());
			while (walk.next()) {
				if (checks.isStopped()) {
					return false;
				}
				final FileMode oldMode = walk.getFileMode(0);
				final FileMode newMode = walk.getFileMode(1);
				// The order of the tests matters. A path absent from the base is ADDED, and one
				// absent from the commit is DELETED. A differing blob id is MODIFIED, and only
				// equal ids let a mode change count. For example, a file made executable with the
				// same content is MODE_MODIFIED, while one whose content and mode both changed is
				// MODIFIED.
				final ChangeType type = oldMode == FileMode.MISSING ? ChangeType.ADDED
						: newMode == FileMode.MISSING ? ChangeType.DELETED
						: !walk.idEqual(0, 1) ? ChangeType.MODIFIED
						: oldMode != newMode ? ChangeType.MODE_MODIFIED : ChangeType.UNCHANGED;
				final boolean submodule = oldMode == FileMode.GITLINK || newMode == FileMode.GITLINK;
				if (type == ChangeType.UNCHANGED && !includeUnchanged) {
					continue;
				}
				changes.add(new Change(UrlFactory.of(walk.getPathString()), type, submodule ? NodeType.SUBMODULE : NodeType.FILE,
						oldMode != FileMode.MISSING ? EntryType.fromFileMode(oldMode) : EntryType.MISSING,
						newMode != FileMode.MISSING ? EntryType.fromFileMode(newMode) : EntryType.MISSING));
				if (detectRenames && !submodule && (type == ChangeType.ADDED || type == ChangeType.DELETED)) {
					// The candidate takes its blob id from the side that holds the file: tree 1
					// for an added file, tree 0 for a deleted one.
					final int side = type == ChangeType.ADDED ? 1 : 0;
					candidates.add(new RenameCandidate(walk.getPathString(), CacheIds.of(walk.getObjectId(side)),
							type == ChangeType.ADDED ? RenameCandidateKind.ADD : RenameCandidateKind.DELETE));
				}
			}
		}
		catch (IOException e) {
			throw new GitException("Can't compute the changes of " + commit.getHash(), e);
		}

		// With no candidates, detection is skipped and renames stays null, so addChange reports
		// each change as it stands.
		final RenameResult renames = candidates.isEmpty() ? null : RenameDetector.forRepository(repository).detect(candidates, checks);
		for (Change change : changes) {
			// Rows are added only after detection, because the renames found decide whether a
			// deleted path is dropped or an added one relabelled.
			addChange(change.path, change.type, change.nodeType, parents.isEmpty() ? null : parents.get(0), commit, change.oldMode, change.newMode, renames, includeUnchanged, checks);
		}
		return !checks.isStopped();
	}

	/**
	 * Adds the row of a changed path; the deleted side of a rename is left out, the added side becomes the renamed file.
	 */
	static void addChange(@NotNull UrlFactory path, @NotNull ChangeType type, @NotNull NodeType nodeType, @Nullable CommitId oldCommit, @Nullable CommitId newCommit,
			@NotNull EntryType oldMode, @NotNull EntryType newMode, @Nullable RenameResult renames, boolean includeUnchanged, @NotNull ChangeCollector checks) {
		if (type == ChangeType.UNCHANGED && !includeUnchanged) {
			return;
		}
		if (renames != null && nodeType == NodeType.FILE) {
			for (RenameResult.Rename rename : renames.getRenames()) {
				if (type == ChangeType.DELETED && rename.getFrom().getPath().equals(path)) {
					return;
				}
				if (type == ChangeType.ADDED && rename.getTo().getPath().equals(path)) {
					// A score of exactly 100 gives RENAMED and any lower score RENAMED_MODIFIED;
					// for example, 87 yields RENAMED_MODIFIED, with the source path and score kept
					// in the row.
					checks.add(path, rename.getScore() == 100 ? ChangeType.RENAMED : ChangeType.RENAMED_MODIFIED,
							new RenameInfo(rename.getFrom().getGitPath(), rename.getScore()));
					return;
				}
			}
		}
		checks.add(path, type, null);
	}

	/**
	 * Holds one walked path until rename detection has run.
	 */
	private static final class Change {
		final UrlFactory path;
		final ChangeType type;
		final NodeType nodeType;
		final EntryType oldMode;
		final EntryType newMode;

		Change(@NotNull UrlFactory path, @NotNull ChangeType type, @NotNull NodeType nodeType, @NotNull EntryType oldMode, @NotNull EntryType newMode) {
			this.path = path;
			this.type = type;
			this.nodeType = nodeType;
			this.oldMode = oldMode;
			this.newMode = newMode;
		}
	}
}
