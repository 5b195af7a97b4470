/*
 * Checks how AzureDevOpsRepoModel arranges pull-request comments: general comments are grouped per
 * commit and ordered, and inline comments are built into threads keyed by commit and file path.
 * comment() builds both kinds through a CommentFactory lambda, so ids, parents and locations are
 * exactly as given. Every comment shares one timestamp, so the date cannot decide any order
 * checked here.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B17AzureModelTest {
	private static final PullRequestRef REPO = new PullRequestRef(new ProjectRef("org"), "proj", "repo");
	private static final CommitId C1 = () -> "c1";
	private static final CommitId C2 = () -> "c2";
	private static final Date DATE = new Date(1714557600000L);

	@TempDir
	Path dir;

	/** Builds a comment as CommentHandler's factories do, for a thread context or none. */
	private static BranchRef comment(long id, CommitId commit, String author, FileLocation location, BranchRef parent) {
		// A null location gives a general comment; otherwise it is an inline comment at that
		// location.
		CommentFactory factory = (ref, pullRequestId, parentId, commitId, startedAt, who, body, context) -> location == null
				? new GeneralComment(ref, pullRequestId, id, parentId, commitId, startedAt, who, body, context, parent)
				: new InlineComment(ref, pullRequestId, id, parentId, commitId, startedAt, who, location, body, context, parent);
		// Every comment sits on pull request 7 of REPO; parentId is 1 for replies and 0 for roots,
		// and the parent object is passed on as well.
		return factory.createComment(REPO, 7, parent == null ? 0 : 1, commit, DATE, new AuthorIdentity(author, author, null), "text", null);
	}

	@Test
	void generalCommentsByCommitSortedAndInlineCommentsThreadedByCommitAndFile() {
		RemoteRepo remote = RemoteRepo.find(GitUrl.parse("https://dev.azure.com/org/proj/_git/repo"),
				Set.of(new AzureDevOpsConfig(new CredentialStore(dir.resolve("secrets")))), false);
		AzureDevOpsRepoModel model = new AzureDevOpsRepoModel(remote, new RemoteConfig(GitUrl.parse("https://dev.azure.com/org/proj/_git/repo")), Platform.DEFAULT);
		FileLocation a = FileLocation.create(PathPrefix.of("src/a.txt"), 3, false);
		FileLocation other = FileLocation.create(PathPrefix.of("lib/a.txt"), 3, false);
		BranchRef bob = comment(1, C1, "bob", null, null);
		BranchRef ann = comment(2, C1, "ann", null, null);
		BranchRef root = comment(3, C1, "ann", a, null);
		BranchRef later = comment(5, C1, "bob", a, root);
		BranchRef reply = comment(4, C1, "ann", a, root);
		BranchRef elsewhere = comment(6, C1, "bob", other, null);
		BranchRef onC2 = comment(7, C2, "bob", a, null);
		// Listed out of order, so any order seen in the result comes from the model.
		List<BranchRef> comments = List.of(bob, later, root, ann, elsewhere, reply, onC2);
		Map<String, String> labels = Map.of("ann", "Ann", "bob", "bob");

		Map groups = model.groupCommentsByCommit(comments, labels, Platform.DEFAULT);
		// Only C1 has general comments, so it is the only key.
		assertEquals(Set.of(C1), groups.keySet());
		List<BranchItem> items = (List<BranchItem>) groups.get(C1);
		// ann, id 2 with label "Ann", comes before bob, id 1, so ids do not decide this order.
		assertEquals(List.of(ann, bob), List.of(items.get(0).getComment(), items.get(1).getComment()));
		assertEquals("Ann", items.get(0).getLabel());

		RefTree tree = model.buildTree(comments, labels, new Repository3(dir, ConfigFactory.getDefault()), Filter.ALL, Platform.DEFAULT);
		RefTreeNode thread = tree.getRoots(C1, "src/a.txt").get(0);
		assertEquals(root, thread.getComment());
		// Replies appear by id, 4 then 5, although later was created with the higher id and listed
		// first.
		assertEquals(List.of(reply, later), List.of(thread.getChildren().get(0).getComment(), thread.getChildren().get(1).getComment()));
		// A file with the same name in another directory gets its own thread.
		assertEquals(elsewhere, tree.getRoots(C1, "lib/a.txt").get(0).getComment());
		assertEquals(onC2, tree.getRoots(C2, "src/a.txt").get(0).getComment());
		// Replies are not counted as roots, so src/a.txt on C1 has a single root.
		assertEquals(1, tree.getRoots(C1, "src/a.txt").size());
	}
}
