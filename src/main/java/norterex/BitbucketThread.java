package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request of a Bitbucket repository, as loaded from its REST API.
 */
public class BitbucketThread extends RefItem {
	@NotNull
	private final String title;

	public BitbucketThread(@NotNull PullRequestTarget target, boolean open, @NotNull String title) {
		super(target, open, RefItemOptions.DEFAULT);
		this.title = title;
	}

	@NotNull
	public String getTitle() {
		return title;
	}
}
