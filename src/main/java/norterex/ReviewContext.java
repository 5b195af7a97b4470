package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * An Azure DevOps repository with the client and account its pull request requests go out with.
 */
public final class ReviewContext {
	@NotNull
	private final PullRequestRef ref;
	@NotNull
	private final AzureDevOpsClient client;
	@NotNull
	private final AzureDevOpsConfig config;

	public ReviewContext(@NotNull PullRequestRef ref, @NotNull AzureDevOpsClient client, @NotNull AzureDevOpsConfig config) {
		this.ref = ref;
		this.client = client;
		this.config = config;
	}

	/**
	 * Gives the pull request the title; without a title the pull request stays as it is.
	 */
	public void updatePullRequest(@NotNull PullRequestTarget target, @Nullable String title) {
		if (title == null) {
			return;
		}
		final JSONObject body = new JSONObject();
		body.put("title", title);
		client.patch(ApiScope.project, "git/repositories/" + target.getRepository().getRepository()
				+ "/pullrequests/" + target.getPullRequestId(), JSONObject.class, body);
	}

	/**
	 * Opens a new thread on the pull request with the comment; with a path, the thread sits on that line of the file.
	 */
	public void addComment(@NotNull String text, @Nullable PathPrefix path, @Nullable Integer line, @NotNull PullRequestTarget target) {
		final JSONObject comment = new JSONObject();
		comment.put("parentCommentId", 0);
		comment.put("content", text);
		comment.put("commentType", 1);
		final JSONArray comments = new JSONArray();
		comments.add(comment);
		final JSONObject body = new JSONObject();
		body.put("comments", comments);
		body.put("status", "active");
		if (path != null) {
			final JSONObject position = new JSONObject();
			position.put("line", line);
			position.put("offset", 1);
			final JSONObject context = new JSONObject();
			context.put("filePath", "/" + path.asString());
			context.put("rightFileStart", position);
			context.put("rightFileEnd", position);
			body.put("threadContext", context);
		}
		client.post(ApiScope.project, pullRequestPath(target) + "/threads", JSONObject.class, body);
	}

	public void resolveThread(@NotNull BranchRef comment) {
		setStatus(comment, "fixed");
	}

	public void setStatus(@NotNull BranchRef comment, @NotNull String status) {
		final JSONObject body = new JSONObject();
		body.put("status", status);
		client.patch(ApiScope.project, threadPath(comment), JSONObject.class, body);
	}

	/**
	 * Takes the status from the thread, which becomes active again.
	 */
	public void removeStatus(@NotNull BranchRef comment, @NotNull String status) {
		setStatus(comment, "active");
	}

	public void editComment(@NotNull BranchRef comment, @NotNull String text) {
		final JSONObject body = new JSONObject();
		body.put("content", text);
		client.patch(ApiScope.project, threadPath(comment) + "/comments/" + comment.getId(), JSONObject.class, body);
	}

	public void replyToComment(@NotNull BranchRef comment, @NotNull String text) {
		final JSONObject body = new JSONObject();
		body.put("parentCommentId", comment.getId());
		body.put("content", text);
		body.put("commentType", 1);
		client.post(ApiScope.project, threadPath(comment) + "/comments", JSONObject.class, body);
	}

	public void deleteComment(@NotNull BranchRef comment) {
		client.delete(ApiScope.project, threadPath(comment) + "/comments/" + comment.getId());
	}

	/**
	 * Opens a pull request of the source branch into the target branch, titled by the source branch.
	 */
	public void createPullRequest(@NotNull RefName source, @NotNull RefName target) {
		final JSONObject body = new JSONObject();
		body.put("sourceRefName", "refs/heads/" + source.getShortName());
		body.put("targetRefName", "refs/heads/" + target.getShortName());
		body.put("title", source.getShortName());
		client.post(ApiScope.project, "git/repositories/" + ref.getRepository() + "/pullrequests", JSONObject.class, body);
	}

	@NotNull
	private static String pullRequestPath(@NotNull PullRequestTarget target) {
		return "git/repositories/" + target.getRepository().getRepository() + "/pullrequests/" + target.getPullRequestId();
	}

	@NotNull
	private static String threadPath(@NotNull BranchRef comment) {
		return pullRequestPath(comment.getTarget()) + "/threads/" + comment.getThread().getThreadId();
	}
}
