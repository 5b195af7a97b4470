package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

public interface RepositoryInfo {
	/**
	 * An Azure DevOps repository as the client's git/repositories listing gives it.
	 */
	@NotNull
	static RepositoryInfo fromJson(@NotNull JSONObject json, @NotNull AzureDevOpsClient client) {
		final JSONObject project = JsonFields.require(json, "project", JSONObject.class);
		return new AzureRepository(new PullRequestRef(client.getProvider(), JsonFields.require(project, "name", String.class),
				JsonFields.require(json, "name", String.class)), GitUrl.parse(JsonFields.require(json, "remoteUrl", String.class)));
	}

	@NotNull
	GitUrl getUrl();

	@NotNull
	String getName();

	/**
	 * The Bitbucket repository it is; null for one of another service.
	 */
	@Nullable
	default BitbucketRepository getRepository() {
		return null;
	}
}
