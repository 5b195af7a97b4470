package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit a Log starts at, with the path whose Log it is.
 */
public final class NodeRequest {
	@NotNull
	private final CommitId commitId;
	@NotNull
	private final UrlFactory urlFactory;

	public NodeRequest(@NotNull CommitId commitId, @NotNull UrlFactory urlFactory) {
		this.commitId = commitId;
		this.urlFactory = urlFactory;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@NotNull
	public UrlFactory getUrlFactory() {
		return urlFactory;
	}
}
