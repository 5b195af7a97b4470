/*
 * For each repository pair of the model's BitbucketSource, loads every open pull request. It also
 * loads the comments of those whose head commit is in the requested set, or of all of them when
 * the set is null. The model's pull requests and comments are replaced together at the end.
 * Comments are read page by page, sorted by id and rebuilt into threads: top-level comments
 * without a file become branch comments, and inline comments and replies become tree comments. run
 * calls load and logs I/O errors instead of throwing them.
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
 * Loads the open pull requests of a Bitbucket repository and their comments into its model.
 */
public class BitbucketRepoView implements RepoView, Runnable {
	private static final LogChannel LOG = LogChannels.create("norterex.hosting");
	private final BitbucketModel model;
	@Nullable
	private final Set commits;
	private final Filter filter;
	private final ProgressMonitor monitor;

	public BitbucketRepoView(@NotNull BitbucketModel model, boolean forceRefresh, @Nullable Set commits, @NotNull Filter filter, @NotNull Options options, @NotNull RepositoryContext3 repoContext,
	                         @NotNull ProgressMonitor monitor) {
		this.model = model;
		this.commits = commits;
		this.filter = filter;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			load();
		} catch (IOException e) {
			LOG.warn("Loading the Bitbucket pull requests failed: " + e.getMessage());
		}
	}

	/**
	 * Loads the open pull requests and, of those whose head is one of the commits asked for, the comments.
	 */
	public void load() throws IOException {
		// The cast expects the model's state to be a BitbucketSource; its one token authenticates
		// every request of this load.
		BitbucketSource source = (BitbucketSource) model.getState();
		String token = source.getToken();
		List<RefItem> threads = new ArrayList<>();
		List<BitbucketComment> comments = new ArrayList<>();
		Map<String, String> labels = new HashMap<>();
		for (RefPair pair : source.getPairs()) {
			BitbucketReference reference = (BitbucketReference) pair.getRef();
			String repository = BitbucketApi.repositoryPath(reference);
			String key = reference.getWorkspace() + "/" + reference.getSlug();
			// Each repository key, in the form workspace/slug, is labelled with itself.
			labels.put(key, key);
			for (Map<String, Object> pullRequest : BitbucketApi.getAll(repository + "/pullrequests?state=OPEN", token)) {
				// Cancelling returns before the model is set, so the results loaded so far are
				// dropped.
				if (monitor.isCancelled()) {
					return;
				}
				long id = ((Number) pullRequest.get("id")).longValue();
				// The head hash is resolved to a full commit id, which can cost one extra request
				// per pull request.
				CommitId head = commitId(repository, (String) BitbucketApi.get(pullRequest, "source", "commit", "hash"), token);
				PullRequestTarget target = new PullRequestTarget(reference, id, (String) BitbucketApi.get(pullRequest, "links", "html", "href"), null, head, false);
				threads.add(new BitbucketThread(target, true, String.valueOf(pullRequest.get("title"))));
				if (commits == null || commits.contains(head)) {
					addComments(target, key, BitbucketApi.getAll(repository + "/pullrequests/" + id + "/comments", token), comments);
				}
			}
		}
		// The model is set only after all repositories have loaded; an IOException from any of
		// them leaves it unchanged.
		model.setPullRequests(threads);
		model.setComments(comments, labels, model.getRemoteConfig().getRepository(), filter);
	}

	private static void addComments(@NotNull PullRequestTarget target, @NotNull String key, @NotNull List<Map<String, Object>> values, @NotNull List<BitbucketComment> comments) {
		Map<Long, BitbucketTreeComment> threads = new HashMap<>();
		// Sorting by id processes lower ids first, so a reply finds its parent in threads only
		// when the parent's id is lower than its own.
		values.sort((a, b) -> Long.compare(((Number) a.get("id")).longValue(), ((Number) b.get("id")).longValue()));
		for (Map<String, Object> value : values) {
			// Deleted comments are skipped, so their replies find no parent in threads.
			if (Boolean.TRUE.equals(value.get("deleted"))) {
				continue;
			}
			long id = ((Number) value.get("id")).longValue();
			// created_on must be an ISO-8601 timestamp with an offset; any other format throws
			// DateTimeParseException, which run does not catch.
			Date created = Date.from(OffsetDateTime.parse((String) value.get("created_on")).toInstant());
			String name = String.valueOf(BitbucketApi.get(value, "user", "display_name"));
			Object nickname = BitbucketApi.get(value, "user", "nickname");
			// The nickname is used as the login when present, otherwise the display name is. A
			// missing display name becomes the text "null" through String.valueOf.
			AuthorIdentity author = new AuthorIdentity(nickname != null ? nickname.toString() : name, name, name);
			String text = String.valueOf(BitbucketApi.get(value, "content", "raw"));
			Object path = BitbucketApi.get(value, "inline", "path");
			Object parentId = BitbucketApi.get(value, "parent", "id");
			// Only tree comments are kept in threads. A reply to a branch comment, or to a deleted
			// or unseen one, therefore gets a null parent.
			BitbucketTreeComment parent = parentId != null ? threads.get(((Number) parentId).longValue()) : null;
			// A comment with no file and no known parent is treated as a comment on the head
			// commit as a whole.
			if (path == null && parent == null) {
				comments.add(new BitbucketBranchComment(target, target.getHeadCommit(), id, created, author, text, key));
				continue;
			}
			Object line = BitbucketApi.get(value, "inline", "to");
			// When "to" is absent the "from" line is used; with neither, the line becomes 0.
			if (line == null) {
				line = BitbucketApi.get(value, "inline", "from");
			}
			BitbucketTreeComment comment = new BitbucketTreeComment(target, target.getHeadCommit(), id, created, author, text, key, parent,
			                                                        path == null ? parent.getLocation() : new CommentLocation(path.toString(), line != null ? ((Number) line).intValue() : 0));
			threads.put(id, comment);
			comments.add(comment);
		}
	}

	/**
	 * The commit of the hash, which the API abbreviates in lists of pull requests.
	 */
	@NotNull
	private static CommitId commitId(@NotNull String repository, @NotNull String hash, @Nullable String token) throws IOException {
		// A hash shorter than 40 characters, such as a 12-character one, is resolved with GET
		// .../commit/{hash}, whose hash field holds the full value. A 40-character hash is used as
		// it is.
		String fullHash = hash.length() < 40 ? (String) BitbucketApi.request("GET", repository + "/commit/" + hash, token, null).get("hash") : hash;
		return CacheIds.parse(fullHash);
	}
}
