/*
 * Posts a new comment to the pull request whose head is the given commit, inline when a location
 * is given. The pull request is looked up in the provider's stored state for the config's
 * repository. The request path comes from the batch target, which must be a BitbucketReference,
 * and the token comes from the provider's settings.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Posts a comment to the pull request whose head is the commit, on a line of one of its files if a location is given.
 */
public class BitbucketCommitCommentJob implements BatchOperation.Step {
	private final CommitId commitId;
	@Nullable
	private final CommentLocation location;
	private final String text;
	private final BitbucketProvider provider;
	private final boolean edit;

	public BitbucketCommitCommentJob(@NotNull CommitId commitId, @Nullable CommentLocation location, @NotNull String text, @NotNull BitbucketProvider provider, boolean edit) {
		this.commitId = commitId;
		this.location = location;
		this.text = text;
		this.provider = provider;
		this.edit = edit;
	}

	@Override
	public void run(@NotNull RemoteConfig config, @NotNull Object target, int processLimit, int clientTimeout, @NotNull CommandSpec protocol,
	                boolean progress, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor progressMonitor) {
		// Only new comments are handled; a job built with edit set to true fails this check before
		// any request is made.
		Check.isTrue(!edit);
		Map<String, Object> body = new HashMap<>();
		body.put("content", Map.of("raw", text));
		if (location != null) {
			// The inline object carries the file path and the line as "to", which is the key
			// BitbucketRepoView reads first when it loads comments.
			body.put("inline", Map.of("path", location.getPath(), "to", location.getLine()));
		}
		// Both lookups must succeed. Check.notNull fails when the repository has no stored state
		// or no pull request item for the commit.
		RefItem pullRequest = Check.notNull(RepoModel.findRefItem(commitId, Check.notNull(provider.getState(config.getRepository()))));
		String path = BitbucketApi.repositoryPath((BitbucketReference) target) + "/pullrequests/" + pullRequest.getTarget().getPullRequestId() + "/comments";
		BitbucketApi.send("POST", path, BitbucketApi.tokenOf(provider.getSettings()), body);
	}
}
