package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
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
		client.put(ApiScope.project, "git/repositories/" + target.getRepository().getRepository()
				+ "/pullrequests/" + target.getPullRequestId(), JSONObject.class, body);
	}
}
