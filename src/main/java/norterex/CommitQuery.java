package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commits of one repository, to be shown together.
 */
public final class CommitQuery extends RepoRef {
	@NotNull
	private final RepoRef repoRef;
	@NotNull
	private final List<CommitId> commits;
	@Nullable
	private final RepoRef file;

	private CommitQuery(@NotNull RepoRef repoRef, @NotNull List<CommitId> commits) {
		super(repoRef, RepoRef.toPath(repoRef));
		this.repoRef = repoRef;
		this.commits = List.copyOf(commits);
		this.file = null;
	}

	/**
	 * The versions of one file of the repository.
	 */
	public CommitQuery(@NotNull Repository3 repository, @NotNull RepoRef file) {
		super(file, RepoRef.toPath(file));
		this.repoRef = new RepoRef(repository.getDirectory());
		this.commits = List.of();
		this.file = file;
	}

	public CommitQuery(@NotNull Repository3 repository, @NotNull PathPrefix file) {
		this(repository, new RepoRef(repository.getDirectory(), UrlFactory.of(file.asString())));
	}

	/**
	 * A path of the repository whose working tree is the given folder, such as a submodule's.
	 */
	public CommitQuery(@NotNull FileRef workTree, @NotNull PathPrefix file) {
		this(new Repository3(workTree.getPath(), ConfigFactory.getDefault()), file);
	}

	public CommitQuery(@NotNull Repository3 repository, @NotNull UrlFactory file) {
		this(repository, new RepoRef(repository.getDirectory(), file));
	}

	@NotNull
	public static CommitQuery of(@NotNull RepoRef repoRef, @NotNull List<CommitId> commits) {
		return new CommitQuery(repoRef, commits);
	}

	/**
	 * The file at the path relative to the root of the working tree.
	 */
	@NotNull
	public static CommitQuery create(@NotNull Path workTree, @NotNull String relativePath) {
		return new CommitQuery(new Repository3(workTree, ConfigFactory.getDefault()), UrlFactory.of(relativePath));
	}

	@NotNull
	public RepoRef getRepoRef() {
		return repoRef;
	}

	@NotNull
	public List<CommitId> getCommits() {
		return commits;
	}

	/**
	 * Where the file lies in the working tree.
	 */
	@Override
	@NotNull
	public Path getPath() {
		return Check.notNull(file).getPath();
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return file != null ? file.toString() : repoRef + " " + commits;
	}
}
