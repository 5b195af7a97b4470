/*
 * A comment node action that, when toggled, passes its node as a one-element list to the
 * provider's deleteComments, using the repository from the remote configuration.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes a comment on the hosting service.
 */
public class DeleteCommentAction extends CommentNodeAction {
	public DeleteCommentAction(@NotNull PullRequestCommentsProvider provider, @NotNull String title, @NotNull RefTreeNode node, @NotNull RemoteConfig remoteConfig) {
		super(provider, title, node, remoteConfig);
	}

	@Override
	protected void onToggle() {
		final Repository3 repository = remoteConfig.getRepository();
		// When the remote configuration has no repository, the toggle does nothing.
		if (repository != null) {
			provider.deleteComments(repository, Collections.singletonList(node));
		}
	}
}
