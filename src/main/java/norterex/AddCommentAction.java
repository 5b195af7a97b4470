package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a new comment on a commit of a pull request.
 */
public class AddCommentAction extends CheckableAction {
	private final PullRequestCommentsProvider provider;
	private final RepoModel state;
	private final CommitId commitId;

	public AddCommentAction(@NotNull PullRequestCommentsProvider provider, @NotNull String title, @NotNull RepoModel state, @NotNull CommitId commitId) {
		super(title);
		this.provider = provider;
		this.state = state;
		this.commitId = commitId;
	}

	@Override
	protected void onToggle() {
		showAddDialog(provider, state, commitId, null, 0, getTitle());
	}

	/**
	 * Shows the dialog for a comment on the commit, or on a line of one of its files, and posts it on OK.
	 */
	static void showAddDialog(@NotNull PullRequestCommentsProvider provider, @NotNull RepoModel state, @NotNull CommitId commitId, @org.jetbrains.annotations.Nullable PathPrefix path, int line, @NotNull String title) {
		final ProgressMonitor progressMonitor = provider.context.getProgressMonitor();
		final RemoteConfig remoteConfig = state.getRemoteConfig();
		provider.showCommentDialog(() -> new CommentDialog("addComment", "Add Comment", Collections.singletonList(state.getReference()), provider.hostingSettings.getProgress().getCommentSettings().get(), progressMonitor),
		                           null, null, remoteConfig, title,
		                           (reference, text, config, flag) -> provider.createCommentUpdater().addComment(commitId, path, line, text, config, reference, provider.getCommentStyle(), progressMonitor),
		                           progressMonitor);
	}
}
