package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the comment of a node of the Log's comment area.
 */
abstract class CommentNodeAction extends CheckableAction {
	protected final PullRequestCommentsProvider provider;
	protected final RefTreeNode node;
	protected final RemoteConfig remoteConfig;

	protected CommentNodeAction(@NotNull PullRequestCommentsProvider provider, @NotNull String title, @NotNull RefTreeNode node, @NotNull RemoteConfig remoteConfig) {
		super(title);
		this.provider = provider;
		this.node = node;
		this.remoteConfig = remoteConfig;
	}
}
