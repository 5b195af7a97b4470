/*
 * Adapts a GitLab merge-request ref item to the repository tree's node interface, deriving all but
 * the platform from the item: its owner repository, the ref name built from its target, a label of
 * "!" and the request number (e.g. "!42"), and the head commit, which is null when the listing
 * gave no sha.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A merge request as the repository tree shows it: by the ref it is fetched to.
 */
public final class GitLabRefNode implements RefItemNode {
	private final GitLabRefItem item;
	private final Platform platform;

	public GitLabRefNode(@NotNull GitLabRefItem item, @NotNull Platform platform) {
		this.item = item;
		this.platform = platform;
	}

	@NotNull
	@Override
	public RefItem getRefItem() {
		return item;
	}

	@NotNull
	@Override
	public RepoRef getOwner() {
		return item.getOwner();
	}

	@NotNull
	@Override
	public RefName getRef() {
		return RefEntry.toRefName(item.getTarget());
	}

	@NotNull
	@Override
	public String getLabel() {
		return "!" + item.getTarget().getPullRequestId();
	}

	@Nullable
	@Override
	public CommitId getTarget() {
		return item.getTarget().getHeadCommit();
	}

	@NotNull
	public Platform getPlatform() {
		return platform;
	}
}
