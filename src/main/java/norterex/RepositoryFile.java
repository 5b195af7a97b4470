package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the commit view's change list: how its index entry differs from HEAD, how the file in the working tree
 * differs from its index entry, and where it was renamed from.
 */
public class RepositoryFile implements RepositoryAware {
	@NotNull
	private final Repository3 repository;
	@NotNull
	private final RepoRef file;
	@Nullable
	private final IndexState indexState;
	@Nullable
	private final WorktreeState workingTreeState;
	@Nullable
	private final RenameInfo rename;

	public RepositoryFile(@NotNull Repository3 repository, @NotNull PathPrefix path, @Nullable IndexState indexState,
	                      @Nullable WorktreeState workingTreeState, @Nullable RenameInfo rename) {
		this.repository = repository;
		this.file = new RepoRef(repository.getDirectory(), UrlFactory.of(path.asString()));
		this.indexState = indexState;
		this.workingTreeState = workingTreeState;
		this.rename = rename;
	}

	@NotNull
	@Override
	public Repository3 getRepository() {
		return repository;
	}

	@NotNull
	public PathPrefix getPath() {
		return file.getRepositoryRoot();
	}

	@NotNull
	public Path getFileKey() {
		return file.getFileKey();
	}

	@Nullable
	public IndexState getIndexState() {
		return indexState;
	}

	@Nullable
	public WorktreeState getWorkingTreeState() {
		return workingTreeState;
	}

	@Nullable
	public RenameInfo getRename() {
		return rename;
	}

	/**
	 * The file in the working tree.
	 */
	@NotNull
	public RepoRef getWorkingFile() {
		return file;
	}

	/**
	 * The file whose hunks are written to the working tree.
	 */
	@NotNull
	public RepoRef getWorkingEntry() {
		return file;
	}

	/**
	 * The file whose hunks are written to the index, by its path there.
	 */
	@NotNull
	public RepoRef getIndexEntry() {
		return file;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RepositoryFile)) {
			return false;
		}
		final RepositoryFile other = (RepositoryFile) obj;
		return RepoRef.toKey(file).equals(RepoRef.toKey(other.file)) && indexState == other.indexState && workingTreeState == other.workingTreeState;
	}

	@Override
	public int hashCode() {
		return Objects.hash(RepoRef.toKey(file), indexState, workingTreeState);
	}
}
