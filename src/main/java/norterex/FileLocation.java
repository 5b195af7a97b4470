package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file as of a commit: the commit (null for the working tree) and the file's path.
 */
public final class FileLocation {
	@Nullable
	private final CommitId commit;
	@NotNull
	private final UrlFactory path;

	public FileLocation(@Nullable CommitId commit, @NotNull UrlFactory path) {
		this.commit = commit;
		this.path = path;
	}

	/**
	 * The file at 'path' as of a commit read from a repository.
	 */
	public FileLocation(@NotNull CommitInfo commit, @NotNull UrlFactory path) {
		this(commit.getCommitId(), path);
	}

	@Nullable
	public CommitId getCommit() {
		return commit;
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	@NotNull
	public UrlFactory getUrl() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileLocation && Objects.equals(((FileLocation) obj).commit, commit) && ((FileLocation) obj).path.equals(path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(commit, path);
	}

	@Override
	public String toString() {
		return path + "@" + commit;
	}
}
