/*
 * Keeps only the provider, state, commit, path and line from its constructor. On toggle it
 * delegates to AddCommentAction.showAddDialog, so a comment made here uses the same dialog and
 * posting as a comment on a whole commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a new comment on a line of a file of a pull request's commit, from the file's preview.
 */
public class AddPreviewCommentAction extends CheckableAction {
	private final PullRequestCommentsProvider provider;
	private final RepoModel state;
	private final CommitId commitId;
	private final PathPrefix path;
	private final int line;

	public AddPreviewCommentAction(@NotNull PullRequestCommentsProvider provider, @NotNull String title, @NotNull RepoModel state, @NotNull ProgressMonitor progressMonitor,
	                               @NotNull RefItem refItem, @NotNull RemoteConfig remoteConfig, @NotNull CommitId commitId, @NotNull PathPrefix path,
	                               int line, boolean toTopic, int width) {
		super(title);
		this.provider = provider;
		this.state = state;
		this.commitId = commitId;
		this.path = path;
		this.line = line;
	}

	/**
	 * Passes the stored path and line, where AddCommentAction itself passes null and 0.
	 */
	@Override
	protected void onToggle() {
		AddCommentAction.showAddDialog(provider, state, commitId, path, line, getTitle());
	}
}
