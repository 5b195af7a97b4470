package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request of an Azure DevOps repository.
 */
public class PullRequest extends RefItem {
	public PullRequest(@NotNull PullRequestTarget target) {
		this(target, true);
	}

	public PullRequest(@NotNull PullRequestTarget target, boolean open) {
		super(target, open, RefItemOptions.DEFAULT);
	}

	public long getId() {
		return getTarget().getPullRequestId();
	}
}
