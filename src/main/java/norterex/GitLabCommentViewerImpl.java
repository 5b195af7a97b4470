/*
 * Fetches the merge requests of each project paired in the thread state from the GitLab REST API,
 * page by page, and turns each one into a ref item. For each merge request with a head commit, it
 * fetches its discussions and turns every non-system note into a whole-commit note or a line
 * review comment. Everything is collected in local lists and handed to the threads only after all
 * requests have succeeded, so a cancellation, a missing repository or a failure leaves the threads
 * unchanged. run only calls load, so the object can be started as a task.
 */
package norterex;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the merge requests of a GitLab project and the comments of their discussions into the
 * threads the Log shows.
 */
public final class GitLabCommentViewerImpl implements RepoView, Runnable {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.gitlab.log.refresh");

	private final GitLabCommentThreads threads;
	private final boolean includeClosed;
	/**
	 * When null, every comment is kept; otherwise addDiscussions keeps a comment only if its
	 * commit id is in this set.
	 */
	@Nullable
	private final Set commits;
	private final Filter filter;
	private final ProgressMonitor monitor;

	/**
	 * @param includeClosed whether merged and closed merge requests are loaded too, not only open ones
	 * @param commits       the commits whose comments are kept, null for all
	 */
	public GitLabCommentViewerImpl(@NotNull GitLabCommentThreads threads, boolean includeClosed, @Nullable Set commits, @NotNull Filter filter, @NotNull Options options,
	                               @NotNull RepositoryContext3 repositoryContext, @NotNull ProgressMonitor monitor) {
		this.threads = threads;
		this.includeClosed = includeClosed;
		this.commits = commits;
		this.filter = filter;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		load();
	}

	/**
	 * Loads the merge requests and comments; false, with the threads unchanged, if it was cancelled
	 * or a request failed.
	 */
	public boolean load() {
		// Without a repository no ref item can name its owner, so load stops before sending any
		// request.
		Repository3 repository = threads.getRemoteConfig().getRepository();
		if (repository == null) {
			return false;
		}
		GitLabApiFactory api = GitLabApiFactory.forRef(threads.getState());
		List<RefItem> mergeRequests = new ArrayList<>();
		List<GitLabComment> comments = new ArrayList<>();
		Map<Reference, String> labels = new HashMap<>();
		try {
			for (RefPair pair : threads.getState().getPairs()) {
				GitLabProject project = (GitLabProject) pair.getRef();
				labels.put(project, project + "@" + api.getDefaultUrl().getHost(true));
				String path = GitLabApiFactory.projectPath(project);
				// The state is "all" or "opened" depending on includeClosed; the page size of 100
				// must match the short-page test in requestAll.
				for (Object value : requestAll(api, path + "/merge_requests?per_page=100&state=" + (includeClosed ? "all" : "opened"))) {
					// Cancellation is checked once per merge request, before its discussions are
					// fetched, and throws away everything gathered so far.
					if (monitor.isCancelled()) {
						return false;
					}
					Map<?, ?> json = (Map<?, ?>) value;
					long iid = ((Number) json.get("iid")).longValue();
					// A missing or non-string sha gives a null head; the merge request is still
					// listed, but its discussions are not fetched.
					CommitId head = json.get("sha") instanceof String ? CacheIds.parse((String) json.get("sha")) : null;
					PullRequestTarget target = new PullRequestTarget(project, iid, (String) json.get("web_url"), null, head, Boolean.TRUE.equals(json.get("has_conflicts")));
					// Only the state "opened" counts as open, so merged and closed merge requests
					// are both listed as not open.
					mergeRequests.add(new GitLabRefItem(target, "opened".equals(json.get("state")), RefItemOptions.DEFAULT, new RepoRef(repository.getPath())));
					if (head != null) {
						addDiscussions(requestAll(api, path + "/merge_requests/" + iid + "/discussions?per_page=100"), project, iid, head, comments);
					}
				}
			}
		} catch (IOException | RuntimeException e) {
			LOG.warn("Failed to load the merge requests of " + threads.getState().getPairs() + ": " + e.getMessage());
			return false;
		}
		threads.setPullRequests(mergeRequests);
		threads.setComments(comments, labels, repository, filter);
		return true;
	}

	/**
	 * Requests pages 1, 2 and so on, and stops after the first page with fewer than 100 entries. A
	 * total that is an exact multiple of 100, such as 200, costs one more request, which returns
	 * an empty page. The URL must already carry a query string, because the page is appended with
	 * "&".
	 */
	private static List<?> requestAll(@NotNull GitLabApiFactory api, @NotNull String url) throws IOException {
		List<Object> all = new ArrayList<>();
		for (int page = 1; ; page++) {
			List<?> values = (List<?>) api.request("GET", url + "&page=" + page, null);
			all.addAll(values);
			if (values.size() < 100) {
				return all;
			}
		}
	}

	/**
	 * In each discussion, a note without a position becomes a GitLabNote. A positioned note
	 * becomes a GitLabReviewComment whose parent is the discussion's first positioned note (null
	 * for that first note) and whose index counts positioned notes from 0. System notes are
	 * skipped and take no index.
	 */
	private void addDiscussions(@NotNull List<?> discussions, @NotNull GitLabProject project, long iid, @NotNull CommitId head, @NotNull List<GitLabComment> comments) {
		for (Object value : discussions) {
			Map<?, ?> discussion = (Map<?, ?>) value;
			String discussionId = (String) discussion.get("id");
			GitLabReviewComment first = null;
			int index = 0;
			for (Object noteValue : (List<?>) discussion.get("notes")) {
				Map<?, ?> note = (Map<?, ?>) noteValue;
				if (Boolean.TRUE.equals(note.get("system"))) {
					continue;
				}
				long id = ((Number) note.get("id")).longValue();
				Map<?, ?> author = (Map<?, ?>) note.get("author");
				AuthorIdentity identity = new AuthorIdentity((String) author.get("username"), (String) author.get("username"), (String) author.get("name"));
				Date createdAt = Date.from(OffsetDateTime.parse((String) note.get("created_at")).toInstant());
				String body = (String) note.get("body");
				Map<?, ?> position = (Map<?, ?>) note.get("position");
				GitLabComment comment;
				if (position == null) {
					comment = new GitLabNote(id, head, project, iid, createdAt, identity, body, discussionId);
				} else {
					// The new side is used whenever new_line is set; only a note with just
					// old_line, such as one on a removed line, uses old_path and old_line.
					boolean newSide = position.get("new_line") != null;
					CommentLocation location = new CommentLocation((String) position.get(newSide ? "new_path" : "old_path"), ((Number) position.get(newSide ? "new_line" : "old_line")).intValue());
					// A position without a string head_sha falls back to the merge request's head.
					CommitId commitId = position.get("head_sha") instanceof String ? CacheIds.parse((String) position.get("head_sha")) : head;
					GitLabReviewComment review = new GitLabReviewComment(id, commitId, project, iid, createdAt, identity, body, discussionId, first, location, index++);
					if (first == null) {
						first = review;
					}
					comment = review;
				}
				// The commit filter runs after the index has been taken, so a dropped review
				// comment still uses up its index and can still be the parent of later notes.
				if (commits == null || commits.contains(comment.getCommitId())) {
					comments.add(comment);
				}
			}
		}
	}
}
