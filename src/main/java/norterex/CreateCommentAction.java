/*
 * Sends the text of a comment editor as a new comment or an edit of an existing one. Before
 * sending, the text is kept in the provider's cachedEdit together with the comment's id, and it is
 * cleared only after the task runner has been handed the batch operation. When no reference can be
 * found the method returns early and the draft stays in place.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What OK of a comment dialog does: sends the text, keeping it as a draft of the comment until it was sent.
 */
public class CreateCommentAction implements Runnable {
	private final PullRequestCommentsProvider provider;
	@Nullable
	private final ItemRef comment;
	private final Editor editor;
	private final RemoteConfig remoteConfig;
	private final CommentAction commentAction;
	private final String title;

	public CreateCommentAction(@NotNull PullRequestCommentsProvider provider, @Nullable ItemRef comment, @NotNull Editor editor, @NotNull RemoteConfig remoteConfig,
	                           @NotNull CommentAction commentAction, @NotNull String title, @Nullable String initialText) {
		this.provider = provider;
		this.comment = comment;
		this.editor = editor;
		this.remoteConfig = remoteConfig;
		this.commentAction = commentAction;
		this.title = title;
	}

	@Override
	public void run() {
		final String text = editor.getText();
		// A null id marks the draft as a new comment rather than an edit.
		final Long commentId = comment != null ? comment.getId() : null;
		provider.cachedEdit = new ConfigCacheEntry(commentId, text);
		// An existing comment carries its own reference; a new one takes the reference of the
		// state the provider holds for the remote's repository, which may be missing.
		final Reference reference = comment != null ? comment.getReference() : referenceOf(remoteConfig);
		if (reference == null) {
			return;
		}
		// The last argument is true exactly when an existing comment was given.
		final BatchOperation.Step step = commentAction.create(reference, text, remoteConfig, comment != null);
		provider.context.getTaskRunner().run(new BatchOperation(remoteConfig, Collections.singleton(reference), provider.getCommentStyle(), provider.context.getProgressMonitor(), step), new OperationName(title));
		// Reached only if run returns normally, so an exception from the task runner leaves the
		// draft kept.
		provider.cachedEdit = null;
	}

	@Nullable
	private Reference referenceOf(@NotNull RemoteConfig remoteConfig) {
		final Repository3 repository = remoteConfig.getRepository();
		final RepoModel state = repository != null ? provider.getState(repository) : null;
		return state != null ? state.getReference() : null;
	}
}
