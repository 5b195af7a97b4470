package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a reply to a line comment, on the same line.
 */
public final class ReplyAction extends ReviewCommentAction {
	public ReplyAction(@NotNull PullRequestReviewService service, @NotNull String title, @NotNull RemoteConfig remoteConfig, @NotNull LineComment comment) {
		super(service, title, remoteConfig, comment);
	}

	@Override
	protected void onToggle() {
		AddCommentCallback.start(service, comment.getCommitId(), comment.getEntry().getLineNumber(), comment.getFile(), getRepository(), comment.getEntry().getId());
	}
}
