/*
 * Adapts a Bitbucket pull request for the Branches view. The ref item is the thread itself, and
 * the owner is a RepoRef made from the repository's name taken as a path. The label joins the pull
 * request number and title, such as "#42 Fix login", and the target is the pull request's head
 * commit, which may be null.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Bitbucket pull request as the Branches view shows it, below the branch it comes from.
 */
public class BitbucketThreadEntry implements RefItemNode {
	private final BitbucketThread thread;

	public BitbucketThreadEntry(@NotNull BitbucketThread thread, @NotNull Platform platform) {
		this.thread = thread;
	}

	@NotNull
	@Override
	public RefItem getRefItem() {
		return thread;
	}

	@NotNull
	@Override
	public RepoRef getOwner() {
		return new RepoRef(Path.of(thread.getTarget().getRepository().getName()));
	}

	@NotNull
	@Override
	public RefName getRef() {
		return RefEntry.toRefName(thread.getTarget());
	}

	@NotNull
	@Override
	public String getLabel() {
		return "#" + thread.getTarget().getPullRequestId() + " " + thread.getTitle();
	}

	@Nullable
	@Override
	public CommitId getTarget() {
		return thread.getTarget().getHeadCommit();
	}
}
