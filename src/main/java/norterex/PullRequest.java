package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request of an Azure DevOps repository.
 */
public class PullRequest {
	@NotNull
	private final PullRequestTarget target;

	public PullRequest(@NotNull PullRequestTarget target) {
		this.target = target;
	}

	@NotNull
	public PullRequestTarget getTarget() {
		return target;
	}

	public long getId() {
		return target.getPullRequestId();
	}
}
