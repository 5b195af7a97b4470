package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the working tree by its path relative to the root, with its rename if one was detected.
 */
public class WorkingTreeFile extends TreeEntry {
	private final String path;
	@Nullable
	private final RenameInfo rename;
	@Nullable
	private final IndexEntry indexEntry;
	@Nullable
	private final UrlFactory oldPath;
	private final long length;
	private final long lastModified;

	public WorkingTreeFile(@NotNull String path, @Nullable RenameInfo rename) {
		this(path, rename, null, null, null, null, 0, 0);
	}

	/**
	 * A file with its state: its index entry (for a removed file, its entry in HEAD), and its size and modification time in the working tree.
	 */
	public WorkingTreeFile(@NotNull String path, @Nullable RenameInfo rename, @Nullable IndexState indexState, @Nullable WorktreeState worktreeState, @Nullable IndexEntry indexEntry, @Nullable UrlFactory oldPath, long length, long lastModified) {
		super(path.substring(path.lastIndexOf('/') + 1), null, null, false);
		this.path = path;
		this.rename = rename;
		this.indexEntry = indexEntry;
		this.oldPath = oldPath;
		this.length = length;
		this.lastModified = lastModified;
		setStatus(indexState, worktreeState, null);
	}

	@NotNull
	public UrlFactory getRelativePath() {
		return UrlFactory.of(path);
	}

	@Nullable
	public UrlFactory getOldPath() {
		return oldPath;
	}

	@Nullable
	public IndexEntry getIndexEntry() {
		return indexEntry;
	}

	public long getLength() {
		return length;
	}

	public long getLastModified() {
		return lastModified;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@Nullable
	public RenameInfo getRename() {
		return rename;
	}
}
