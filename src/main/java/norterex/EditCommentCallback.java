/*
 * Runs when the comment editor's value is accepted. It submits a single review change that
 * replaces the comment's text with the editor's text.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the text the comment was changed to in the editor.
 */
public final class EditCommentCallback implements Runnable {
	private final PullRequestReviewService service;
	private final CommentEditor editor;
	private final Repository3 repo;
	private final ProgressMonitor monitor;
	private final CommentEntry comment;

	public EditCommentCallback(@NotNull PullRequestReviewService service, @NotNull CommentEditor editor, @NotNull Repository3 repo, @NotNull ProgressMonitor monitor, @NotNull CommentEntry comment) {
		this.service = service;
		this.editor = editor;
		this.repo = repo;
		this.monitor = monitor;
		this.comment = comment;
	}

	@Override
	public void run() {
		// The text is read when run is called, so it reflects the editor's final contents.
		final String text = editor.getText();
		// The lambda builds the edited entry with the user that ReviewChange supplies, so the
		// change records who made the edit.
		new ReviewChange(service.taskRunner, repo, monitor, user -> Collections.singletonList(comment.getEntry().withText(text, user))).submit("Edit Comment");
	}
}
