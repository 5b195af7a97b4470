/*
 * Tests cover unrelated pieces, some against real git, some against hand-built graph nodes. One
 * runs the generated shell command that rewrites a commit's author and date. Others check that
 * node filters combine with short-circuiting and answer ancestor queries over a topology built
 * from git log output. Further tests check comment equality from a factory, eol attributes from
 * nested gitattributes, the commits kept for a bisect selection and subtree merges found from
 * commit message trailers. The repository tests share the temporary directory, and the forked
 * helper gives them a two-branch history.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B17Test {
	@TempDir
	Path tmp;

	@Test
	void amendAuthorDateSetsAuthorAndDate() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 1);
		final PersonIdent ident = new PersonIdent("Pat O'Hara", "pat@example.com", Instant.ofEpochSecond(1_000_000_000L), ZoneOffset.ofHours(2));
		// The command text begins with "exec ", which is cut off so that sh runs the rest in the
		// repository, with stderr merged into stdout.
		final String command = new AmendAuthorDateCommand(PersonIdentInfo.of(ident)).toCommand(repo);

		final Process process = new ProcessBuilder("sh", "-c", command.substring("exec ".length()))
				.directory(repo.toFile()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps a full pipe buffer from blocking the child
		// process.
		process.getInputStream().readAllBytes();
		assertEquals(0, process.waitFor());
		// --date=raw prints epoch seconds and the offset, so 1_000_000_000 seconds at a two-hour
		// offset reads 1000000000 +0200.
		assertEquals("Pat O'Hara <pat@example.com> 1000000000 +0200", B04GitTestSupport.git(repo, "log", "-1", "--date=raw", "--format=%an <%ae> %ad"));
	}

	@Test
	void graphFiltersCombineInOrder() {
		// %040x renders 1 as a zero-padded, 40-digit hex hash.
		final GraphNode node = new GraphNode(CacheIds.parse(String.format("%040x", 1)));
		final AtomicInteger calls = new AtomicInteger();
		// Always true, but it counts each call, which shows which filters were actually evaluated.
		final NodeFilter counting = n -> calls.incrementAndGet() > 0;
		final NodeFilter head = new FlagFilter(NodeFlag.HEAD);

		// With no operands, the And filter is true, the Or filter is false, and a FlagFilter with
		// no flags matches.
		assertTrue(new AndFilter().matches(node));
		assertFalse(new OrFilter().matches(node));
		assertTrue(new FlagFilter().matches(node));
		assertFalse(head.matches(node));
		assertTrue(new NotFilter(head).matches(node));

		// The And filter stops at head's false, and the Or filter on the next line stops at the
		// negated head's true, so the counter is still untouched.
		assertFalse(new AndFilter(head, counting).matches(node));
		assertTrue(new OrFilter(new NotFilter(head), counting).matches(node));
		assertEquals(0, calls.get(), "evaluation stops at the first deciding filter");
		// With head first, the Or filter must go on to the counting filter, which raises the count
		// to one.
		assertTrue(new OrFilter(head, counting).matches(node));
		assertEquals(1, calls.get());
	}

	@Test
	void ancestorCacheFollowsFirstParentsOfRealHistory() throws Exception {
		final Path dir = forked("side");
		B04GitTestSupport.git(dir, "merge", "-q", "--no-edit", "side");

		final List<String> hashes = new ArrayList<>();
		final Map<String, GraphNode> nodes = new HashMap<>();
		// %H %P prints each hash followed by its parent hashes; --topo-order puts children before
		// their parents, so the merge is row 0.
		final String[] rows = B04GitTestSupport.git(dir, "log", "--topo-order", "--format=%H %P").split("\n");
		for (String row : rows) {
			final String hash = row.split(" ")[0];
			final GraphNode node = new GraphNode(CacheIds.parse(hash));
			// A node's position is its row index, which is also the index used by the map and the
			// cache below.
			node.position = hashes.size();
			hashes.add(hash);
			nodes.put(hash, node);
		}
		final CommitIndexMap map = new CommitIndexMap();
		for (String row : rows) {
			final String[] ids = row.split(" ");
			for (int i = 1; i < ids.length; i++) {
				nodes.get(ids[0]).linkParent(nodes.get(ids[i]));
			}
			// Each row index is mapped to itself.
			map.put(hashes.indexOf(ids[0]), hashes.indexOf(ids[0]), true);
		}
		final CommitTopology topology = CommitTopology.build(new ArrayList<>(nodes.values()), map);
		final int merge = 0;
		final int mainTip = hashes.indexOf(B04GitTestSupport.git(dir, "rev-parse", "HEAD^1"));
		final int sideTip = hashes.indexOf(B04GitTestSupport.git(dir, "rev-parse", "side"));
		final int root = hashes.indexOf(B04GitTestSupport.git(dir, "rev-list", "--max-parents=0", "HEAD"));

		final AncestorCache cache = new AncestorCache();
		assertTrue(cache.isAncestor(mainTip, root, topology));
		// The side tip is the merge's second parent.
		assertTrue(cache.isAncestor(merge, sideTip, topology), "a parent of the merge");
		// The root lies below the merge's first parent and is still expected to be false.
		assertFalse(cache.isAncestor(merge, root, topology), "the walk stops at a merge");
		assertFalse(cache.isAncestor(root, mainTip, topology));
		// A commit counts as its own ancestor.
		assertTrue(cache.isAncestor(root, root, topology));
	}

	@Test
	void commentFactoryBuildsGeneralAndInlineComments() {
		final PullRequestRef repo = new PullRequestRef(new ProjectRef("acct"), "proj", "repo");
		final CommitId commit = CacheIds.parse(String.format("%040x", 7));
		final Date date = new Date(1_000L);
		final AuthorIdentity author = new AuthorIdentity("k", "pat", null);
		final Map<Long, FileLocation> locations = Map.of(1L, new FileLocation(commit, UrlFactory.of("a.txt")), 2L, new FileLocation(commit, UrlFactory.of("b.txt")));
		// The factory returns an inline comment when the pull request id has a location in the map
		// (ids 1 and 2) and a general comment otherwise (id 3).
		final CommentFactory factory = (repositoryId, pullRequestId, parentId, commitId, startedAt, who, body, context) -> {
			final FileLocation location = locations.get(pullRequestId);
			return location == null
					? new GeneralComment(repositoryId, pullRequestId, parentId, 0, commitId, startedAt, who, body, context, null)
					: new InlineComment(repositoryId, pullRequestId, parentId, 0, commitId, startedAt, who, location, body, context, null);
		};

		final BranchRef general = factory.createComment(repo, 3, 5, commit, date, author, "looks good", null);
		final BranchRef inlineA = factory.createComment(repo, 1, 5, commit, date, author, "nit", null);
		final BranchRef inlineB = factory.createComment(repo, 2, 5, commit, date, author, "nit", null);

		// The same arguments must give equal comments with equal hash codes.
		assertEquals(general, factory.createComment(repo, 3, 5, commit, date, author, "looks good", null));
		assertEquals(general.hashCode(), factory.createComment(repo, 3, 5, commit, date, author, "looks good", null).hashCode());
		assertEquals("a.txt", ((LocationAware) inlineA).getLocation().getPath().getPath());
		assertEquals(inlineA, factory.createComment(repo, 1, 5, commit, date, author, "nit", null));
		// These two inline comments differ only in their file location, and the last assertion
		// changes only the parent id from 5 to 6.
		assertNotEquals(inlineA, inlineB);
		assertNotEquals(general, factory.createComment(repo, 3, 6, commit, date, author, "looks good", null));
	}

	@Test
	void attributeTreeFindsEolOfNearestGitattributes() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 1);
		// info/attributes sets text for .bat files, while the root .gitattributes unsets it with
		// -text.
		Files.writeString(dir.resolve(".git/info/attributes"), "*.bat text\n");
		final Map<PathPrefix, byte[]> files = new HashMap<>();
		// Keys are the paths of the attribute files and values their raw bytes; the sub/ file
		// overrides eol for .txt at any depth below sub.
		files.put(PathPrefix.of("sub/.gitattributes"), "*.txt eol=lf\n".getBytes(StandardCharsets.UTF_8));
		files.put(PathPrefix.of(".gitattributes"), "*.txt eol=crlf\n*.bat eol=crlf -text\n".getBytes(StandardCharsets.UTF_8));

		try (GitRepository repo = GitRepository.open(dir, null, GitConfig.of(FS.DETECTED))) {
			final AttributeTree tree = AttributeTree.build(files, repo);
			assertEquals("crlf", tree.attributesFor(PathPrefix.of("a.txt")).getEol().getValue());
			assertEquals("lf", tree.attributesFor(PathPrefix.of("sub/deep/b.txt")).getEol().getValue());
			final AttributeValues bat = tree.attributesFor(PathPrefix.of("sub/x.bat"));
			assertEquals(Attribute.SET, bat.getText(), "info/attributes comes first");
			assertEquals("crlf", bat.getEol().getValue());
			// c.md matches no pattern, so it has no eol attribute.
			assertNull(tree.attributesFor(PathPrefix.of("c.md")).getEol());
		}
	}

	@Test
	void bisectSelectionKeepsRewritableCommitsOfTheScope() {
		// There are four nodes: head with an OK status, one not on the main line, one OK node in
		// another branch's scope, and one with no status.
		final RepoState root = new RepoState(tmp, ConfigFactory.getDefault());
		final GraphNode head = commitNode(1, RewriteStatus.OK);
		final GraphNode notMain = commitNode(2, RewriteStatus.NOT_MAIN_LINE);
		final GraphNode other = commitNode(3, RewriteStatus.OK);
		other.scope = new LogScope("refs/heads/other");
		final GraphNode unmarked = commitNode(4, null);

		// Only the node that is not on the main line is expected to stay out of this list; the one
		// in another scope and the unmarked one drop out, and head is passed separately.
		CommitSelection selection = CommitSelection.of(List.of(notMain, other, unmarked), head, root);
		assertEquals(1, selection.getEntries().size());
		assertNull(selection.getPrimary(), "no bisect mark, no primary commit");
		assertEquals(notMain.getCommitId(), selection.getSelection().getCommitId());
		assertEquals(RewriteStatus.NOT_MAIN_LINE.getDescription(), selection.getStateLabel());

		// After a bad marker, head is expected as the primary commit once it is in the list.
		unmarked.marker = "bad";
		selection = CommitSelection.of(List.of(head, notMain, unmarked), head, root);
		assertEquals(head.getCommitId(), selection.getPrimary().getCommitId());
		assertNull(selection.getSelection(), "two commits are no single selection");
	}

	/**
	 * A repository whose main and the given branch each have one commit on top of two shared ones.
	 */
	private Path forked(String branch) throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 2);
		// The branch commit is made first and main's commit last, so the two tips differ and main
		// is left checked out.
		B04GitTestSupport.git(dir, "checkout", "-q", "-b", branch);
		Files.writeString(dir.resolve(branch + ".txt"), branch);
		B04GitTestSupport.git(dir, "add", branch + ".txt");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", branch);
		B04GitTestSupport.git(dir, "checkout", "-q", "main");
		Files.writeString(dir.resolve("main.txt"), "main");
		B04GitTestSupport.git(dir, "add", "main.txt");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", "main");
		return dir;
	}

	private static GraphNode commitNode(int n, RewriteStatus status) {
		// Builds a node whose hash is n as 40 hex digits, with a numbered subject, an empty list
		// and null for the remaining commit fields.
		final String hash = String.format("%040x", n);
		final GraphNode node = new GraphNode(CacheIds.parse(hash));
		node.ref = new CommitInfo(hash, "subject " + n, List.of(), null, null, null, null);
		node.rewriteStatus = status;
		return node;
	}

	@Test
	void subtreeCacheRecordsSubtreeMergesWhoseCommitsAreInTheGraph() throws Exception {
		final Path dir = forked("lib");
		final String mainline = B04GitTestSupport.git(dir, "rev-parse", "HEAD");
		final String split = B04GitTestSupport.git(dir, "rev-parse", "lib");
		// The merge message carries subtree trailers for the directory, the mainline commit and
		// the split commit, all of them real commits in this history.
		B04GitTestSupport.git(dir, "merge", "-q", "--no-ff", "-m", "Add 'lib/'\n\ngit-subtree-dir: lib\ngit-subtree-mainline: " + mainline + "\ngit-subtree-split: " + split, "lib");
		final String merge = B04GitTestSupport.git(dir, "rev-parse", "HEAD");
		// An empty commit whose trailers name a split hash built from a padded number, which is a
		// commit absent from the graph.
		B04GitTestSupport.git(dir, "commit", "-q", "--allow-empty", "-m", "Bogus\n\ngit-subtree-dir: x\ngit-subtree-mainline: " + mainline + "\ngit-subtree-split: " + String.format("%040x", 1));

		final List<CommitNode> rows = new ArrayList<>();
		// Each row is a commit followed by its parents, turned into graph nodes in topological
		// order.
		for (String row : B04GitTestSupport.git(dir, "log", "--topo-order", "--format=%H %P").split("\n")) {
			final String[] ids = row.split(" ");
			final List<CommitId> parents = new ArrayList<>();
			for (int i = 1; i < ids.length; i++) {
				parents.add(CacheIds.parse(ids[i]));
			}
			rows.add(new CommitNode(CacheIds.parse(ids[0]), 0, parents));
		}
		final RevisionVisitor visitor = new RevisionVisitor(new CommitGraph(rows));
		final SubtreeCache cache = new SubtreeCache(dir.resolve(".git"), 1000, true);
		assertTrue(cache.isCacheEmpty());

		try (GitRepository repo = GitRepository.open(dir, null, GitConfig.of(FS.DETECTED))) {
			// Detection starts from row 0, the bogus empty commit, which --topo-order lists first.
			cache.detectSubtrees(Set.of(CacheIds.toCacheId(rows.get(0).getCommitId())), () -> repo, visitor);
		}

		assertFalse(cache.isCacheEmpty());
		final Set<String> known = new HashSet<>();
		for (Object id : cache.getKnownIds()) {
			known.add(((CommitId) id).getHash());
		}
		assertEquals(Set.of(merge, mainline, split), known, "the merge naming a missing split commit is left out");
	}
}
