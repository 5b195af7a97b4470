/*
 * Exercises a Bitbucket and a GitLab comment model through the same two calls. One call groups
 * branch-level comments per commit with a label for each, and the other builds per-commit,
 * per-file trees of review comments with replies under their parent. Inputs list replies before
 * parents and out of order, so the expected results show that sorting and threading do not follow
 * input order. A missing label, account or parent makes the calls throw.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PullRequestCommentModelsTest {
	/**
	 * The commit id is a lambda, so its type has a single abstract method, and every comment in
	 * these tests sits on this one commit.
	 */
	private static final CommitId C1 = () -> "c1";
	private static final Repository3 REPO = new Repository3(Path.of("."), ConfigFactory.getDefault());
	private static final RemoteConfig REMOTE = new RemoteConfig(GitUrl.parse("https://example.invalid/r.git"));

	private static BitbucketModel bitbucket() {
		return new BitbucketModel(new BitbucketSource(), REMOTE, Platform.DEFAULT);
	}

	private static GitLabCommentThreads gitLab() {
		return new GitLabCommentThreads(new GitLabRepositoryState(), REMOTE, Platform.GITLAB);
	}

	@Test
	void bitbucketGroupsBranchCommentsSortedAndThreadsTreeComments() {
		BitbucketBranchComment b1 = new BitbucketBranchComment(C1, "k2");
		BitbucketBranchComment b2 = new BitbucketBranchComment(C1, "k1");
		CommentLocation file = new CommentLocation("src/A.java", 3);
		BitbucketTreeComment root = new BitbucketTreeComment(C1, "k1", null, file, 0);
		BitbucketTreeComment late = new BitbucketTreeComment(C1, "k1", root, file, 2);
		// The last argument orders siblings, so early (1) must come before late (2) even though
		// late is listed first.
		BitbucketTreeComment early = new BitbucketTreeComment(C1, "k1", root, file, 1);
		BitbucketModel model = bitbucket();
		// replies come before their parent, and out of sort-key order
		List<BitbucketComment> comments = List.of(b1, late, early, root, b2);
		Map<String, String> labels = Map.of("k1", "alice", "k2", "Bob");

		// The per-commit value is cast to a list because the assertions depend on its order: b2
		// (key k1) is expected before b1 (key k2), the reverse of input order.
		List<BranchItem> items = (List<BranchItem>) model.groupCommentsByCommit(comments, labels, Platform.DEFAULT).get(C1);
		assertEquals(List.of(b2, b1), List.of(items.get(0).getComment(), items.get(1).getComment()));
		List<RefTreeNode> roots = model.buildTree(comments, labels, REPO, Filter.ALL, Platform.DEFAULT).getRoots(C1, "src/A.java");
		assertEquals(1, roots.size());
		assertEquals(root, roots.get(0).getComment());
		List<RefTreeNode> replies = roots.get(0).getChildren();
		assertEquals(List.of(early, late), List.of(replies.get(0).getComment(), replies.get(1).getComment()));
	}

	@Test
	void bitbucketNeedsALabelForEveryKeptComment() {
		BitbucketModel model = bitbucket();
		List<BitbucketComment> comments = List.of(new BitbucketBranchComment(C1, "unknown"));
		// With an empty label map the only branch comment has no label, and grouping throws.
		assertThrows(RuntimeException.class, () -> model.groupCommentsByCommit(comments, Map.of(), Platform.DEFAULT));
	}

	@Test
	void bitbucketReplyToACommentNotInTheItemsFails() {
		CommentLocation file = new CommentLocation("f", 1);
		BitbucketTreeComment absent = new BitbucketTreeComment(C1, "k", null, file, 0);
		// The parent of the reply is never passed in, so the tree has nowhere to attach it and
		// building throws.
		BitbucketTreeComment reply = new BitbucketTreeComment(C1, "k", absent, file, 1);
		assertThrows(RuntimeException.class, () -> bitbucket().buildTree(List.of(reply), Map.of("k", "a"), REPO, Filter.ALL, Platform.DEFAULT));
	}

	@Test
	void gitLabGroupsNotesAndThreadsReviewCommentsByIndex() {
		// GitLab labels are keyed by project, not by author, and that label is what the grouped
		// note reports.
		GitLabProject project = new GitLabProject("group/p");
		GitLabNote note = new GitLabNote(1, C1, project);
		CommentLocation file = new CommentLocation("README.md", 7);
		GitLabReviewComment root = new GitLabReviewComment(2, C1, project, null, file, 0);
		GitLabReviewComment second = new GitLabReviewComment(3, C1, project, root, file, 2);
		GitLabReviewComment first = new GitLabReviewComment(4, C1, project, root, file, 1);
		GitLabCommentThreads threads = gitLab();
		// The note goes only to the per-commit list, while the review comments form one tree whose
		// replies are ordered by their last argument, first (1) before second (2).
		List<GitLabComment> comments = List.of(second, note, first, root);
		Map<GitLabProject, String> labels = Map.of(project, "me@gitlab");

		List<BranchItem> items = (List<BranchItem>) threads.groupCommentsByCommit(comments, labels, Platform.GITLAB).get(C1);
		assertEquals(1, items.size());
		assertEquals(note, items.get(0).getComment());
		assertEquals("me@gitlab", items.get(0).getLabel());
		RefTreeNode node = threads.buildTree(comments, labels, REPO, Filter.ALL, Platform.GITLAB).getRoots(C1, "README.md").get(0);
		assertEquals(root, node.getComment());
		assertEquals(List.of(first, second), List.of(node.getChildren().get(0).getComment(), node.getChildren().get(1).getComment()));
	}

	@Test
	void gitLabNoteWithoutAccountAbortsTheGrouping() {
		// The project of the note differs from the only project in the label map, so no account is
		// found and grouping throws the specific missing-account exception.
		GitLabNote note = new GitLabNote(1, C1, new GitLabProject("other/p"));
		assertThrows(MissingAccountException.class,
				() -> gitLab().groupCommentsByCommit(List.of(note), Map.of(new GitLabProject("group/p"), "me"), Platform.GITLAB));
	}
}
