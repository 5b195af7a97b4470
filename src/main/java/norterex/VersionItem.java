package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of the log that is a version of a pull request.
 */
public final class VersionItem implements TreeItem {
	private final ReviewPullRequest pullRequest;
	private final ReviewCommitInfo commitInfo;

	public VersionItem(@NotNull ReviewPullRequest pullRequest, @NotNull ReviewCommitInfo commitInfo) {
		this.pullRequest = pullRequest;
		this.commitInfo = commitInfo;
	}

	@NotNull
	public ReviewPullRequest getPullRequest() {
		return pullRequest;
	}

	@NotNull
	public ReviewCommitInfo getCommitInfo() {
		return commitInfo;
	}
}
