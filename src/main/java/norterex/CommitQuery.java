package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Commits of one repository, to be shown together.
 */
public final class CommitQuery {
	@NotNull
	private final RepoRef repoRef;
	@NotNull
	private final List<CommitId> commits;

	private CommitQuery(@NotNull RepoRef repoRef, @NotNull List<CommitId> commits) {
		this.repoRef = repoRef;
		this.commits = List.copyOf(commits);
	}

	@NotNull
	public static CommitQuery of(@NotNull RepoRef repoRef, @NotNull List<CommitId> commits) {
		return new CommitQuery(repoRef, commits);
	}

	@NotNull
	public RepoRef getRepoRef() {
		return repoRef;
	}

	@NotNull
	public List<CommitId> getCommits() {
		return commits;
	}
}
