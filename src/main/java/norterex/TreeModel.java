package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The reviews of a repository as last loaded: its pull requests, their versions among the log's commits,
 * and the comments on files and lines.
 */
public class TreeModel {
	private final ReviewSet reviewSet;
	private final PullRequestSet pullRequests;
	private final Set<CommitId> knownCommits;
	private final Map<CommitId, List<FileComment>> fileComments;
	private final CommentTree lineComments;
	private final ReviewCommentContext commentContext;
	private final Map<ReviewId, CommentEntry> commentEntries;
	private final Map<CommitId, TreeItem> items = new HashMap<>();
	private final Set<CommitId> selectedCommits = new HashSet<>();

	public TreeModel(@NotNull ReviewSet reviewSet, @NotNull PullRequestSet pullRequests, @NotNull Set<CommitId> knownCommits,
	                 @NotNull Map<CommitId, List<FileComment>> fileComments, @NotNull CommentTree lineComments,
	                 @NotNull ReviewCommentContext commentContext, @NotNull Map<ReviewId, CommentEntry> commentEntries) {
		this.reviewSet = reviewSet;
		this.pullRequests = pullRequests;
		this.knownCommits = knownCommits;
		this.fileComments = fileComments;
		this.lineComments = lineComments;
		this.commentContext = commentContext;
		this.commentEntries = commentEntries;
	}

	@NotNull
	public PullRequestSet getPullRequests() {
		return pullRequests;
	}

	/**
	 * The first version of each pull request that the repository has.
	 */
	@NotNull
	public Set<CommitId> getKnownCommits() {
		return knownCommits;
	}

	@NotNull
	public Map<CommitId, List<FileComment>> getFileComments() {
		return fileComments;
	}

	@NotNull
	public CommentTree getLineComments() {
		return lineComments;
	}

	/**
	 * The comments by id, kept to reuse those whose entry did not change on the next loading.
	 */
	@NotNull
	public Map<ReviewId, CommentEntry> getCommentEntries() {
		return commentEntries;
	}

	/**
	 * The comments are written as text by the review's own conventions.
	 */
	@NotNull
	public Platform getPlatform() {
		return Platform.DEFAULT;
	}

	public synchronized void putItem(@NotNull CommitId id, @NotNull TreeItem item) {
		items.put(id, item);
	}

	@NotNull
	public synchronized Map<CommitId, TreeItem> getItems() {
		return new HashMap<>(items);
	}

	/**
	 * The versions the user chose to show besides the known ones.
	 */
	@NotNull
	public synchronized Set<CommitId> getSelectedCommits() {
		return Collections.unmodifiableSet(new HashSet<>(selectedCommits));
	}

	public synchronized void selectVersion(@NotNull CommitId id) {
		selectedCommits.add(id);
	}

	/**
	 * Forgets the chosen versions that the changed repository no longer has.
	 */
	public synchronized void onRepoChange(@NotNull RepositorySnapshot snapshot) {
		final CommitRequest git = new GitCommitRequest(snapshot.getRepository().getRootPath());
		selectedCommits.removeIf(id -> !contains(git, id));
	}

	private static boolean contains(@NotNull CommitRequest git, @NotNull CommitId id) {
		try {
			return git.containsCommit(id);
		}
		catch (GitException e) {
			return false;
		}
	}
}
