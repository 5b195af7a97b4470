package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file as of a commit: the commit (null for the working tree) and the file's path; for a review comment,
 * also the line it starts at and the side of the diff (true for the left, the old file).
 */
public final class FileLocation {
	@Nullable
	private final CommitId commit;
	@NotNull
	private final UrlFactory path;
	private final int line;
	private final boolean leftSide;

	public FileLocation(@Nullable CommitId commit, @NotNull UrlFactory path) {
		this(commit, path, -1, false);
	}

	private FileLocation(@Nullable CommitId commit, @NotNull UrlFactory path, int line, boolean leftSide) {
		this.commit = commit;
		this.path = path;
		this.line = line;
		this.leftSide = leftSide;
	}

	/**
	 * The place of a review comment: the file, the line it starts at, and whether that is on the left side.
	 */
	@NotNull
	public static FileLocation create(@NotNull PathPrefix path, int line, boolean leftSide) {
		return new FileLocation(null, UrlFactory.of(path.asString()), line, leftSide);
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

	/**
	 * The file's whole path.
	 */
	@NotNull
	public String getName() {
		return path.getPath();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileLocation && Objects.equals(((FileLocation) obj).commit, commit) && ((FileLocation) obj).path.equals(path)
				&& ((FileLocation) obj).line == line && ((FileLocation) obj).leftSide == leftSide;
	}

	@Override
	public int hashCode() {
		return Objects.hash(commit, path, line, leftSide);
	}

	@Override
	public String toString() {
		return path + (line >= 0 ? ":" + line + (leftSide ? " (left)" : " (right)") : "") + "@" + commit;
	}

	public boolean isLeftSide() {
		return leftSide;
	}
}
