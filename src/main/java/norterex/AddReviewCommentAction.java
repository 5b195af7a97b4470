package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a new review comment on a commit, or on a line of one of its files.
 */
public final class AddReviewCommentAction extends CheckableAction {
	private final PullRequestReviewService service;
	private final CommitId commitId;
	@Nullable
	private final UrlFactory file;
	@Nullable
	private final Integer line;
	private final Repository3 repo;

	public AddReviewCommentAction(@NotNull PullRequestReviewService service, @NotNull String title, @NotNull CommitId commitId, @Nullable UrlFactory file, @Nullable Integer line, @NotNull Repository3 repo) {
		super(title);
		this.service = service;
		this.commitId = commitId;
		this.file = file;
		this.line = line;
		this.repo = repo;
	}

	@Override
	protected void onToggle() {
		AddCommentCallback.start(service, commitId, line, file, repo, null);
	}
}
