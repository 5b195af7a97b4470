/*
 * Turns comment actions into BatchOperation steps. Each method only builds a step, and the REST
 * request is sent when the batch runs it. New comments go through BitbucketCommitCommentJob, which
 * finds the pull request by its head commit. Edits, replies and deletes address the comment's own
 * pull request and id, and they read the account's token when the step runs. Failures reach the
 * batch as UncheckedIOException from BitbucketApi.send.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds, edits, answers and deletes comments of Bitbucket pull requests through the REST API.
 */
public class BitbucketCommentUpdater implements DataLoader {
	private final RepositoryContext3 account;
	private final BitbucketProvider provider;

	public BitbucketCommentUpdater(@NotNull RepositoryContext3 account, @NotNull BitbucketProvider provider) {
		this.account = account;
		this.provider = provider;
	}

	@NotNull
	@Override
	public BatchOperation.Step addComment(@NotNull CommitId commitId, @Nullable PathPrefix path, int line, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference,
	                                      @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor) {
		// With a path the job posts an inline comment on that line; without one it posts a comment
		// on the pull request as a whole. The false argument is the job's edit flag, which its run
		// method requires to be false.
		return new BitbucketCommitCommentJob(commitId, path != null ? new CommentLocation(path.asString(), line) : null, text, provider, false);
	}

	@NotNull
	@Override
	public BatchOperation.Step editComment(@NotNull ItemRef comment, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference, @NotNull CommandSpec commentStyle,
	                                       @NotNull ProgressMonitor progressMonitor) {
		// The step replaces the comment's raw text with a PUT to the comment's own URL,
		// comments/{id}.
		return (c, target, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, monitor) ->
				BitbucketApi.send("PUT", commentsPath(comment) + "/" + comment.getId(), BitbucketApi.tokenOf(account), Map.of("content", Map.of("raw", text)));
	}

	@NotNull
	@Override
	public BatchOperation.Step replyToComment(@NotNull ItemRef comment, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference, @NotNull CommandSpec commentStyle,
	                                          @NotNull ProgressMonitor progressMonitor) {
		return (c, target, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, monitor) -> {
			Map<String, Object> body = new HashMap<>();
			body.put("content", Map.of("raw", text));
			// The reply is posted to the same comments list as a new comment. The parent id is
			// what links it to the comment being answered.
			body.put("parent", Map.of("id", comment.getId()));
			BitbucketApi.send("POST", commentsPath(comment), BitbucketApi.tokenOf(account), body);
		};
	}

	@NotNull
	@Override
	public BatchOperation.Step deleteComment(@NotNull ItemRef comment, @NotNull RemoteConfig config, @NotNull Object target, @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor) {
		return (c, t, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, monitor) ->
				BitbucketApi.send("DELETE", commentsPath(comment) + "/" + comment.getId(), BitbucketApi.tokenOf(account), null);
	}

	@NotNull
	private static String commentsPath(@NotNull ItemRef comment) {
		// The cast expects a BitbucketReference. For example, workspace acme, slug app and pull
		// request 7 give repositories/acme/app/pullrequests/7/comments.
		return BitbucketApi.repositoryPath((BitbucketReference) comment.getReference()) + "/pullrequests/" + comment.getTarget().getPullRequestId() + "/comments";
	}
}
