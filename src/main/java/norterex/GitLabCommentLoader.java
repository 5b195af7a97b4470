/*
 * Each method builds a BatchOperation.Step that does nothing until run, then sends at most one
 * request to GitLab's API v4 for the remote it is run with. Paths come from the comment's project
 * and merge request id through mergeRequestPath and notePath, bodies are one-key maps, and send
 * picks the RemoteRef whose token GitLabApiFactory uses. A failed request leaves the step as an
 * UncheckedIOException.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Posts, edits, replies to and deletes the comments of GitLab merge requests through GitLab's API.
 */
public final class GitLabCommentLoader implements DataLoader {
	private final RepositoryContext3 account;
	private final GitLabHostingService provider;

	public GitLabCommentLoader(@NotNull RepositoryContext3 account, @NotNull GitLabHostingService provider) {
		this.account = account;
		this.provider = provider;
	}

	/**
	 * A comment on the head of a merge request goes into a new discussion of it; one on a file, or on
	 * a commit of no merge request, is a comment of the commit.
	 */
	@NotNull
	@Override
	public BatchOperation.Step addComment(@NotNull CommitId commitId, @Nullable PathPrefix path, int line, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference,
	                                      @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor) {
		return (remote, target, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, monitor) -> {
			// The step's target is taken to be the GitLab project the comment goes to.
			GitLabProject project = (GitLabProject) target;
			RepoModel state = remote.getRepository() != null ? provider.getState(remote.getRepository()) : null;
			// The merge request is looked up in the Log's state for the remote's repository; with
			// no repository or state there is none.
			RefItem mergeRequest = state != null ? RepoModel.findRefItem(commitId, state) : null;
			// Only a comment on no file, on a commit with a merge request, opens a new discussion;
			// the return keeps it from also becoming a commit comment.
			if (path == null && mergeRequest != null) {
				send(remote, "POST", mergeRequestPath(project, mergeRequest.getTarget().getPullRequestId()) + "/discussions", body("body", text));
				return;
			}
			// GitLab's commit-comment call takes the text under "note", not "body".
			Map<String, Object> body = body("note", text);
			if (path != null) {
				body.put("path", path.toString());
				body.put("line", line);
				// The line counts in the new version of the file.
				body.put("line_type", "new");
			}
			send(remote, "POST", GitLabApiFactory.projectPath(project) + "/repository/commits/" + commitId.getHash() + "/comments", body);
		};
	}

	@NotNull
	@Override
	public BatchOperation.Step editComment(@NotNull ItemRef comment, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference, @NotNull CommandSpec commentStyle,
	                                       @NotNull ProgressMonitor progressMonitor) {
		return (remote, target, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, monitor) ->
				send(remote, "PUT", notePath(comment), body("body", text));
	}

	@NotNull
	@Override
	public BatchOperation.Step replyToComment(@NotNull ItemRef comment, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference, @NotNull CommandSpec commentStyle,
	                                          @NotNull ProgressMonitor progressMonitor) {
		return (remote, target, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, monitor) -> {
			String discussionId = ((GitLabComment) comment).getDiscussionId();
			if (discussionId == null) {
				// Checked when the step runs, not when it is built.
				throw new IllegalStateException("The comment #" + comment.getId() + " belongs to no discussion");
			}
			send(remote, "POST", mergeRequestPath(comment) + "/discussions/" + discussionId + "/notes", body("body", text));
		};
	}

	@NotNull
	@Override
	public BatchOperation.Step deleteComment(@NotNull ItemRef comment, @NotNull RemoteConfig config, @NotNull Object target, @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor) {
		return (remote, project, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, monitor) -> send(remote, "DELETE", notePath(comment), null);
	}

	@NotNull
	private static Map<String, Object> body(@NotNull String key, @NotNull String text) {
		// Mutable, so addComment can add path, line and line_type to it.
		Map<String, Object> body = new HashMap<>();
		body.put(key, text);
		return body;
	}

	@NotNull
	private static String mergeRequestPath(@NotNull GitLabProject project, long iid) {
		return GitLabApiFactory.projectPath(project) + "/merge_requests/" + iid;
	}

	@NotNull
	private static String mergeRequestPath(@NotNull ItemRef comment) {
		// Needs a GitLabComment, whose project and its target's merge request id give, say,
		// projects/<encoded path>/merge_requests/7.
		return mergeRequestPath(((GitLabComment) comment).getAccount(), comment.getTarget().getPullRequestId());
	}

	@NotNull
	private static String notePath(@NotNull ItemRef comment) {
		// For merge request 7 and comment 42 this ends in .../merge_requests/7/notes/42.
		return mergeRequestPath(comment) + "/notes/" + comment.getId();
	}

	/**
	 * Sends the request with the token of the remote's project, as the Log's state has it.
	 */
	private void send(@NotNull RemoteConfig remote, @NotNull String method, @NotNull String path, @Nullable Map<String, ?> body) {
		RepoModel state = remote.getRepository() != null ? provider.getState(remote.getRepository()) : null;
		// The Log's state supplies the ref where the repository has one; otherwise it is built
		// from the remote and account, and failing that RemoteRef.of(remote) is used.
		RemoteRef ref = state != null ? state.getState() : GitLabRepositoryStates.create(remote, account);
		try {
			GitLabApiFactory.forRef(ref != null ? ref : RemoteRef.of(remote)).request(method, path, body);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
