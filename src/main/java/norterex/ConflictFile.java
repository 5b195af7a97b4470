/*
 * Takes a snapshot of one file's conflict. It asks git for the file's unmerged index entries, then
 * compares the working tree with the ours and theirs entries to tell which side it equals. read
 * does all the git work once, and the getters only return what it stored, so a later resolve needs
 * a new read. A submodule is recognised by gitlink mode and is compared by its checked-out commit
 * instead of by blob hash.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file or submodule of the working tree with its conflict, as the index stages show it when the file is read.
 */
public final class ConflictFile implements Entry {
	@NotNull
	private final RepoRef file;
	@NotNull
	private final Path root;
	@NotNull
	private final ConflictType kind;
	@Nullable
	private final ConflictDetails details;
	private final boolean submodule;

	private ConflictFile(@NotNull RepoRef file, @NotNull Path root, @NotNull ConflictType kind, @Nullable ConflictDetails details, boolean submodule) {
		this.file = file;
		this.root = root;
		this.kind = kind;
		this.details = details;
		this.submodule = submodule;
	}

	/**
	 * Reads the conflict sides of the file and compares the working tree with them.
	 */
	@NotNull
	public static ConflictFile read(@NotNull RepoRef file) throws GitException {
		final Path location = file.getLocation();
		final Path root = ResolveEntries.findRoot(location);
		// The path must be root-relative with forward slashes, because UnmergedEntry.find compares
		// it exactly with git's output: root C:\r and file C:\r\src\a.txt give src/a.txt.
		final String path = root.relativize(location.toAbsolutePath()).toString().replace('\\', '/');
		final ConflictCommand git = new ConflictCommand(root, ConfigFactory.getDefault());
		final List<ConflictCommand.UnmergedEntry> sides = git.listUnmerged(List.of(path), Reporter.DEFAULT);
		final ConflictCommand.UnmergedEntry ours = ConflictCommand.UnmergedEntry.find(sides, path, EntryStage.OURS);
		final ConflictCommand.UnmergedEntry theirs = ConflictCommand.UnmergedEntry.find(sides, path, EntryStage.THEIRS);
		// ConflictType.of is given which of the base, ours and theirs stages exist; a null result
		// is kept as NONE with no details.
		final ConflictType kind = ConflictType.of(ConflictCommand.UnmergedEntry.find(sides, path, EntryStage.BASE) != null, ours != null, theirs != null);
		if (kind == null) {
			return new ConflictFile(file, root, ConflictType.NONE, null, false);
		}
		// && binds tighter than ||, so a gitlink mode on either present side makes this a
		// submodule.
		final boolean submodule = ours != null && ours.isGitlink() || theirs != null && theirs.isGitlink();
		final ResolveMode mode;
		if (submodule) {
			// A submodule is compared only when its location is a directory; otherwise which side
			// it equals stays unknown (null).
			mode = Files.isDirectory(location) ? compare(side -> IndexStatusScanner.isContentEqual(location, CacheIds.of(ObjectId.fromString(side)), GitConfig.DEFAULT), ours, theirs) : null;
		} else if (Files.isRegularFile(location)) {
			// hash-object gives the blob id that the working-tree content would have, which is
			// compared as text with the object ids from ls-files.
			final String hash = git.hashObject(path, Reporter.DEFAULT);
			mode = compare(hash::equals, ours, theirs);
		} else {
			// For a missing path, details are still created but hold a null mode.
			mode = null;
		}
		return new ConflictFile(file, root, kind, new ConflictDetails(mode), submodule);
	}

	@NotNull
	private static ResolveMode compare(@NotNull Predicate<String> equalsSide, @Nullable ConflictCommand.UnmergedEntry ours, @Nullable ConflictCommand.UnmergedEntry theirs) {
		// Ours is tested first, so when both sides carry the same id and the file matches it, the
		// result is equalsOurs; unequal covers both no match and absent sides.
		if (ours != null && equalsSide.test(ours.getObjectId())) {
			return ResolveMode.equalsOurs;
		}
		return theirs != null && equalsSide.test(theirs.getObjectId()) ? ResolveMode.equalsTheirs : ResolveMode.unequal;
	}

	@NotNull
	@Override
	public RepoRef getRepoRef() {
		return file;
	}

	@NotNull
	@Override
	public RepoLocation getLocation() {
		return new RepoLocation(root);
	}

	@NotNull
	@Override
	public EntryStatus getStatus() {
		return kind == ConflictType.NONE ? EntryStatus.REGULAR : EntryStatus.UNMERGED;
	}

	@NotNull
	@Override
	public ConflictType getConflictKind() {
		return kind;
	}

	/**
	 * getConflict gives the details only for a submodule, and getInfo only for a file, while
	 * getDetails gives them for both.
	 */
	@Nullable
	@Override
	public ConflictDetails getConflict() {
		return submodule ? details : null;
	}

	@Nullable
	@Override
	public ConflictDetails getDetails() {
		return details;
	}

	@Nullable
	@Override
	public EntryInfo getInfo() {
		return submodule ? null : details;
	}
}
