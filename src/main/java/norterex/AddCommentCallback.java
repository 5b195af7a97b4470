/*
 * Connects a comment editor to the review service. start opens the editor with a new instance of
 * this class as its callback. run, invoked by the editor, reads the text and submits one
 * ReviewEntry through a ReviewChange titled Add Comment. The fields fix where the comment goes, so
 * each instance serves a single comment.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores the comment written in the editor on the commit, its file or its line, or as a reply.
 */
public final class AddCommentCallback implements Runnable {
	private final PullRequestReviewService service;
	private final CommentEditor editor;
	private final CommitId commitId;
	/**
	 * Null for a comment that is not tied to a line; it is passed into the entry unchanged.
	 */
	@Nullable
	private final Integer line;
	/**
	 * When null, the entry gets a null path.
	 */
	@Nullable
	private final UrlFactory file;
	private final Repository3 repo;
	private final ProgressMonitor monitor;
	/**
	 * Set only through the second constructor, which start uses; null when the comment is not a
	 * reply.
	 */
	@Nullable
	private final ReviewId inReplyTo;

	public AddCommentCallback(@NotNull PullRequestReviewService service, @NotNull CommentEditor editor, @NotNull CommitId commitId, @Nullable Integer line, @Nullable UrlFactory file, @NotNull Repository3 repo, @NotNull ProgressMonitor monitor) {
		this(service, editor, commitId, line, file, repo, monitor, null);
	}

	public AddCommentCallback(@NotNull PullRequestReviewService service, @NotNull CommentEditor editor, @NotNull CommitId commitId, @Nullable Integer line, @Nullable UrlFactory file, @NotNull Repository3 repo, @NotNull ProgressMonitor monitor, @Nullable ReviewId inReplyTo) {
		this.service = service;
		this.editor = editor;
		this.commitId = commitId;
		this.line = line;
		this.file = file;
		this.repo = repo;
		this.monitor = monitor;
		this.inReplyTo = inReplyTo;
	}

	/**
	 * Opens the editor for a new comment and stores it once confirmed.
	 */
	static void start(@NotNull PullRequestReviewService service, @NotNull CommitId commitId, @Nullable Integer line, @Nullable UrlFactory file, @NotNull Repository3 repo, @Nullable ReviewId inReplyTo) {
		final ProgressMonitor monitor = service.taskRunner.getProgressMonitor();
		final CommentEditor editor = CommentEditor.forAdd(service.context.getWindowManager().getMainWindow().getShell(), monitor);
		// The editor is handed to its own callback as well, which reads the editor's text when
		// run.
		editor.open(new AddCommentCallback(service, editor, commitId, line, file, repo, monitor, inReplyTo));
	}

	@Override
	public void run() {
		// The text is read when run executes, not when the callback is built, so it holds what the
		// user typed.
		final String text = editor.getText();
		// The entry is built from the user that ReviewChange supplies, so the author comes from
		// there rather than from this class.
		new ReviewChange(service.taskRunner, repo, monitor, user -> Collections.singletonList(
				ReviewEntry.comment(user, commitId, file != null ? file.getPath() : null, line, inReplyTo, text))).submit("Add Comment");
	}
}
