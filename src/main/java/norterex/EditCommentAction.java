/*
 * An action that, when toggled, asks the comments provider to edit the comment node with this
 * action's remote configuration.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Changes the text of a comment.
 */
public class EditCommentAction extends CommentNodeAction {
	public EditCommentAction(@NotNull PullRequestCommentsProvider provider, @NotNull String title, @NotNull RefTreeNode node, @NotNull RemoteConfig remoteConfig) {
		super(provider, title, node, remoteConfig);
	}

	@Override
	protected void onToggle() {
		provider.editNode(remoteConfig, node);
	}
}
