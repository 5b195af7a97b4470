package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A merge request of a GitLab project, shown in the Log of a local repository.
 */
public class GitLabRefItem extends RefItem {
	private final RepoRef owner;

	public GitLabRefItem(@NotNull PullRequestTarget target, boolean open, @NotNull RefItemOptions options, @NotNull RepoRef owner) {
		super(target, open, options);
		this.owner = owner;
	}

	/**
	 * The local repository the merge request is shown in.
	 */
	@NotNull
	public RepoRef getOwner() {
		return owner;
	}
}
