/*
 * As a Task, opens a Bitbucket pull request from the source branch into the target branch of the
 * remote's repository, with the source branch name as its title. The result is true only when the
 * request succeeds.
 */
package norterex;

import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a Bitbucket pull request from one branch into another.
 */
public class BitbucketCommentTask implements Task {
	private static final LogChannel LOG = LogChannels.create("norterex.hosting");
	private final RepositoryContext3 account;

	public BitbucketCommentTask(@NotNull CommandSpec commentStyle, @NotNull RepositoryContext3 account, @NotNull ServiceContext context) {
		this.account = account;
	}

	@Override
	public boolean execute(@NotNull RemoteConfig remoteConfig, @NotNull RefName source, @NotNull RefName target) {
		BitbucketReference reference = BitbucketReference.fromUrl(remoteConfig.getUrl());
		// A remote that is not on the bitbucket.url host, or whose path is not exactly
		// workspace/slug, gives false without any request.
		if (reference == null) {
			return false;
		}
		Map<String, Object> body = Map.of(
				"title", source.getBranchName(),
				"source", Map.of("branch", Map.of("name", source.getBranchName())),
				"destination", Map.of("branch", Map.of("name", target.getBranchName())));
		try {
			BitbucketApi.request("POST", BitbucketApi.repositoryPath(reference) + "/pullrequests", BitbucketApi.tokenOf(account), body);
			return true;
		} catch (IOException e) {
			LOG.warn("Creating the pull request failed: " + e.getMessage());
			return false;
		}
	}
}
