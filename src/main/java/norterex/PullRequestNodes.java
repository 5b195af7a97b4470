package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository tree's nodes for pull requests: the source branch at the pull request's commit.
 */
public final class PullRequestNodes {
	private PullRequestNodes() {
	}

	@NotNull
	public static ReferenceNode createNode(@NotNull ReviewPullRequest pr) {
		final CommitId head = pr.getCommits().isEmpty() ? null : pr.getCommits().get(0);
		return new ReferenceNode(RefName.of("refs/heads/" + pr.getSourceBranch().getName()), head, pr);
	}
}
