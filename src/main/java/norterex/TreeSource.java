package norterex;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The index of a repository as read from disk, by path.
 */
public final class TreeSource {
	@NotNull
	private final DirCache index;

	private TreeSource(@NotNull DirCache index) {
		this.index = index;
	}

	@NotNull
	public static TreeSource open(@NotNull GitRepository repository, @NotNull Options2 options) throws GitException {
		return new TreeSource(repository.readDirCache());
	}

	/**
	 * The index entries of the path, one for each stage; null if the index has none.
	 */
	@Nullable
	public TreeFile find(@NotNull PathPrefix path) throws GitException {
		final TreeFile file = new TreeFile();
		for (int i = index.findEntry(path.asString()); i >= 0 && i < index.getEntryCount() && index.getEntry(i).getPathString().equals(path.asString()); i++) {
			final DirCacheEntry entry = index.getEntry(i);
			file.add(EntryStage.fromNumber(entry.getStage()), new TreeEntry(path.asString(), FileMode2.of(entry.getFileMode()), new ObjectId2(entry.getObjectId())));
		}
		return file.isEmpty() ? null : file;
	}
}
