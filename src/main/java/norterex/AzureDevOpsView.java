/*
 * Loads the active pull requests of each repository pair in the model, and every thread comment of
 * each, through REST calls, then hands them all to the model at the end. Comments form a tree by
 * parent id, and are general or inline depending on whether their thread names a file. Any runtime
 * failure during loading is logged, and the model is left as it was.
 */
package norterex;

import java.net.Proxy;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * The pull-request comments of an Azure DevOps repository as a view opens them: loads the active pull requests and their threads into the model.
 */
public final class AzureDevOpsView implements RepoView, Runnable {
	private static final LogChannel LOG = LogChannels.create("norterex.hosting");
	private static final ServiceContext2 TRANSPORT = new ServiceContext2("NorteRex", 30000);
	private final AzureDevOpsRepoModel model;
	private final Filter filter;
	private final ProgressMonitor monitor;

	public AzureDevOpsView(@NotNull AzureDevOpsRepoModel model, boolean includeClosed, @Nullable Set commits, @NotNull Filter filter, @NotNull Options options,
	                       @NotNull RepositoryContext3 repositoryContext, @NotNull ProgressMonitor monitor) {
		this.model = model;
		this.filter = filter;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		final List<RefItem> pullRequests = new ArrayList<>();
		final List<BranchRef> comments = new ArrayList<>();
		final Map<String, String> labels = new HashMap<>();
		try {
			for (RefPair pair : model.getState().getPairs()) {
				final PullRequestRef ref = (PullRequestRef) pair.getRef();
				final AzureDevOpsConfig config = (AzureDevOpsConfig) pair.getConfig();
				// A new client is built for each pair, with no proxy and an empty login, and it
				// authenticates with the pair's config.
				final AzureDevOpsClient client = new AzureDevOpsClient(ref.getOrganization(), RemoteRepo.createAuth(config, TRANSPORT), config, ref.getBaseUrl(), TRANSPORT,
						new RequestContext(Proxy.NO_PROXY), new AuthSettings(null, null), monitor);
				final String path = "git/repositories/" + ref.getRepository() + "/pullrequests";
				for (JSONObject json : values(client.get(ApiScope.project, path + "?searchCriteria.status=active", JSONObject.class))) {
					// The pull request id and the commit id of its last merge source are read
					// straight from the JSON. A missing field surfaces as a runtime exception,
					// which is caught below.
					final long id = ((Number) json.get("pullRequestId")).longValue();
					final CommitId head = CacheIds.parse((String) ((Map<?, ?>) json.get("lastMergeSourceCommit")).get("commitId"));
					final PullRequestTarget target = new PullRequestTarget(ref, id, null, null, head, false);
					pullRequests.add(new PullRequest(target));
					for (JSONObject thread : values(client.get(ApiScope.project, path + "/" + id + "/threads", JSONObject.class))) {
						addComments(thread, target, head, comments, labels);
					}
				}
			}
		} catch (RuntimeException e) {
			// Because the lists are only handed to the model after the loop, a failure in any pair
			// drops the results of all pairs.
			LOG.warn("Loading the Azure DevOps pull requests failed: " + e.getMessage());
			return;
		}
		model.setPullRequests(pullRequests);
		model.setComments(comments, labels, model.getRemoteConfig().getRepository(), filter);
	}

	private static void addComments(@NotNull JSONObject thread, @NotNull PullRequestTarget target, @NotNull CommitId head, @NotNull List<BranchRef> comments, @NotNull Map<String, String> labels) {
		final Map<?, ?> context = (Map<?, ?>) thread.get("threadContext");
		final String file = context != null ? (String) context.get("filePath") : null;
		final Map<?, ?> start = context != null ? (Map<?, ?>) context.get("rightFileStart") : null;
		// byId holds only the comments already seen in this thread. So if a parent is deleted or
		// comes later, the reply has no parent and sits at level 0.
		final Map<Long, BranchRef> byId = new HashMap<>();
		for (Object value : (List<?>) thread.get("comments")) {
			final Map<?, ?> json = (Map<?, ?>) value;
			// Deleted comments are skipped, so they never become parents.
			if (Boolean.TRUE.equals(json.get("isDeleted"))) {
				continue;
			}
			final long id = ((Number) json.get("id")).longValue();
			final String name = String.valueOf(((Map<?, ?>) json.get("author")).get("displayName"));
			// The display name fills all three identity parts and also serves as its own label.
			final AuthorIdentity author = new AuthorIdentity(name, name, name);
			final Date date = Date.from(OffsetDateTime.parse((String) json.get("publishedDate")).toInstant());
			final String text = String.valueOf(json.get("content"));
			final CommentContext threadContext = new CommentContext(((Number) thread.get("id")).longValue(), target, new CommentAuthor(), new CommentStatus(), date, author, text, file, null);
			final BranchRef parent = json.get("parentCommentId") instanceof Number ? byId.get(((Number) json.get("parentCommentId")).longValue()) : null;
			final int level = parent != null ? parent.getLevel() + 1 : 0;
			// A thread without a file path gives a general comment. A thread with a file gives an
			// inline comment on that path with leading slashes stripped, so /src/a.txt becomes
			// src/a.txt. The line is the right-side start line, or 0 when none is given.
			final BranchRef comment = file == null
					? new GeneralComment(target.getRepository(), target.getPullRequestId(), id, level, head, date, author, text, threadContext, parent)
					: new InlineComment(target.getRepository(), target.getPullRequestId(), id, level, head, date, author,
					                    FileLocation.create(PathPrefix.of(file.replaceAll("^/+", "")), start != null ? ((Number) start.get("line")).intValue() : 0, false), text, threadContext, parent);
			byId.put(id, comment);
			labels.put(name, name);
			comments.add(comment);
		}
	}

	@NotNull
	@SuppressWarnings("unchecked")
	private static List<JSONObject> values(@NotNull Object answer) {
		// List answers wrap their items in a value field, and this returns that list as it is.
		return (List<JSONObject>) ((JSONObject) answer).get("value");
	}
}
