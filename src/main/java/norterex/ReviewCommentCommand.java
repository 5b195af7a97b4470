/*
 * Picks the commit to comment on: the single selected commit, else HEAD read from the repository's
 * directory. It then opens a comment editor, and when the editor calls back it submits a
 * ReviewChange that stores one comment entry with the editor's text under the current user.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a review comment on the commit selected in the window, else on the repository's HEAD commit.
 */
final class ReviewCommentCommand extends Command {
	@NotNull
	private final ActionContext applyContext;
	@NotNull
	private final ServiceContext mainContext;

	ReviewCommentCommand(@NotNull ReadWriteLockSource lockSource, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext,
	                     @NotNull RepositoryServices services) {
		this.applyContext = applyContext;
		this.mainContext = mainContext;
	}

	@Override
	protected void execute() {
		final RepoState repository = applyContext.getRepository();
		final CommitId commit = repository != null ? commitOf(repository) : null;
		// Null when no repository is in view or HEAD couldn't be read; in the latter case an error
		// has already been shown.
		if (commit == null) {
			return;
		}
		final ProgressMonitor monitor = mainContext.getDialogOwner();
		final CommentEditor editor = CommentEditor.forAdd(monitor.getShell(), monitor);
		// Path, line and reply are null, so the comment belongs to the whole commit. The editor's
		// text is read when the change runs, not when the callback fires.
		editor.open(() -> new ReviewChange(mainContext, repository, monitor,
		                                   user -> List.of(ReviewEntry.comment(user, commit, null, null, null, editor.getText()))).submit("Add Comment"));
	}

	@Nullable
	private CommitId commitOf(@NotNull RepoState repository) {
		final CommitSet selection = applyContext.getSelection();
		// Only exactly one selected commit counts; selecting two or more falls back to HEAD.
		if (selection != null && selection.getCommits().size() == 1) {
			return selection.getCommits().get(0);
		}
		try {
			return new RepoCommandExecutor(repository.getDirectory(), repository.getEnvironment()).readHead();
		}
		catch (GitException e) {
			// String.valueOf keeps a null exception message from reaching the dialog as null.
			MessageDialogs.showError("Add Comment", "The repository has no commit to comment on", String.valueOf(e.getMessage()), mainContext.getDialogOwner());
			return null;
		}
	}
}
