package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file that may be one side of a rename: its content comes from its index entry or, for an untracked file, from the working tree.
 */
public final class RenameCandidate {
	private final UrlFactory path;
	@Nullable
	private final UrlFactory oldPath;
	private final CandidateState state;
	@Nullable
	private final IndexEntry indexEntry;
	@Nullable
	private final CommitId blobId;

	private RenameCandidate(@NotNull UrlFactory path, @Nullable UrlFactory oldPath, @NotNull CandidateState state, @Nullable IndexEntry indexEntry) {
		this.path = path;
		this.oldPath = oldPath;
		this.state = state;
		this.indexEntry = indexEntry;
		this.blobId = null;
	}

	/**
	 * A file deleted or added with the given blob, as a tree or index entry.
	 */
	public RenameCandidate(@NotNull String gitPath, @NotNull CommitId blobId, @NotNull RenameCandidateKind kind) {
		this.path = UrlFactory.of(gitPath);
		this.oldPath = null;
		this.state = kind.getState();
		this.indexEntry = null;
		this.blobId = blobId;
	}

	@NotNull
	public static RenameCandidate forIndexEntry(@NotNull UrlFactory path, @Nullable UrlFactory oldPath, @NotNull CandidateState state, @NotNull IndexEntry indexEntry) {
		return new RenameCandidate(path, oldPath, state, indexEntry);
	}

	@NotNull
	public static RenameCandidate forWorkingTreeFile(@NotNull UrlFactory path, @Nullable UrlFactory oldPath, @NotNull CandidateState state, long length, long lastModified) {
		return new RenameCandidate(path, oldPath, state, null);
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	@NotNull
	public String getGitPath() {
		return path.getPath();
	}

	@NotNull
	public CandidateState getState() {
		return state;
	}

	@NotNull
	byte[] readContent(@NotNull RepositoryAccess access) throws GitException {
		if (blobId != null) {
			return access.readBlob(blobId.getHash());
		}
		return indexEntry != null ? access.readBlob(indexEntry.getHash()) : access.readFile(path);
	}

	@Override
	public String toString() {
		return path + (oldPath != null ? " (" + oldPath + ")" : "") + " " + state;
	}
}
