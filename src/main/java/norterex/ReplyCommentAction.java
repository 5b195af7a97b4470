/*
 * When toggled, asks the provider to reply to the stored comment, wrapped in an anonymous
 * CommentItem; nothing happens while the remote config has no repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a reply to a comment.
 */
public class ReplyCommentAction extends CheckableAction {
	private final PullRequestCommentsProvider provider;
	private final ItemRef comment;
	private final RemoteConfig remoteConfig;

	public ReplyCommentAction(@NotNull PullRequestCommentsProvider provider, @NotNull String title, @NotNull ItemRef comment, @NotNull RemoteConfig remoteConfig) {
		super(title);
		this.provider = provider;
		this.comment = comment;
		this.remoteConfig = remoteConfig;
	}

	@Override
	protected void onToggle() {
		final Repository3 repository = remoteConfig.getRepository();
		if (repository != null) {
			provider.replyComment(repository, new CommentItem() {
				@NotNull
				@Override
				@SuppressWarnings("unchecked")
				public <T> T getComment() {
					// The comment is returned as whatever type the caller asks for; the cast is
					// unchecked, so the caller must expect an ItemRef.
					return (T) comment;
				}

				@Override
				public boolean isEditable() {
					// The wrapper reports itself as non-editable and without a parent comment.
					return false;
				}

				@Nullable
				@Override
				public CommentItem getParent() {
					return null;
				}
			});
		}
	}
}
