/*
 * Tests CommitNet against real repositories built with the git command line and opened through
 * GitRepository. Each test sets up a clone named "wt" of a repository "up" and runs one pass of
 * the net through the update helper. The test then checks node counts, parent order, walk order,
 * reachability reports, the ahead and behind range of main, the head path sets and the rebuild
 * counter. The second test reuses one net and one CommitSource across two passes to check what
 * happens after a new commit.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B23CommitNetTest {
	@TempDir
	Path dir;

	/**
	 * Ref whose status is handed to each snapshot, and the key later used to read the ref's entry
	 * from cacheEntries.
	 */
	private final RefName main = RefName.of("refs/heads/main");

	/**
	 * Writes the message as the file's content, stages and commits it, and returns the new HEAD as
	 * a CommitId. Callers use a different file each time, so every commit has something to commit.
	 */
	private CommitId commit(Path repo, String file, String message) throws Exception {
		Files.writeString(repo.resolve(file), message);
		git(repo, "add", file);
		git(repo, "commit", "-q", "-m", message);
		return CacheIds.parse(git(repo, "rev-parse", "HEAD"));
	}

	/**
	 * Runs one full update and returns the snapshot it filled. A default Display is obtained
	 * first, for its side effect of existing on this thread. Refs are loaded before the RefModel
	 * and snapshot that read them. The helper always reads remote config and the subtree cache
	 * under dir/wt, so every test must clone into "wt".
	 */
	private CommitGraph update(CommitNet net, CommitSource source, GitRepository repo) {
		Display.getDefault();
		final RefFilter refs = RefFilter.load(repo, false);
		final RefModel model = new RefModel(refs, RemoteConfig2.fromPath(dir.resolve("wt"), GitConfig.DEFAULT));
		// Set.copyOf makes an immutable copy of the ref filter's commits for the status of main.
		final CommitGraph graph = net.newSnapshot(source, new RefStatus(main, refs.getCurrentCommit(), Set.copyOf(refs.getCommits())));
		net.update(model, Collections.emptySet(), graph, () -> repo, new SubtreeCache(dir.resolve("wt/.git")), new TaskMonitor(), text -> { });
		return graph;
	}

	@Test
	void buildsTheNetOfAMergedBranchAheadAndBehindItsUpstream() throws Exception {
		// Builds five commits: base in up and its clone, "upstream" in up then fetched so
		// origin/main is one ahead, "feature" on its own branch, "local" on main, and a no-ff
		// merge of feature whose parents are local and feature.
		final Path up = B04GitTestSupport.repoWithCommits(dir.resolve("up"), 1);
		final CommitId base = CacheIds.parse(git(up, "rev-parse", "HEAD"));
		git(dir, "clone", "-q", up.toString(), "wt");
		final Path wt = dir.resolve("wt");
		final CommitId upstream = commit(up, "up.txt", "upstream");
		git(wt, "fetch", "-q");
		git(wt, "checkout", "-q", "-b", "feature");
		final CommitId feature = commit(wt, "feature.txt", "feature");
		git(wt, "checkout", "-q", "main");
		final CommitId local = commit(wt, "local.txt", "local");
		git(wt, "merge", "-q", "--no-ff", "--no-edit", "feature");
		final CommitId merge = CacheIds.parse(git(wt, "rev-parse", "HEAD"));

		try (GitRepository repo = GitRepository.open(wt, null, GitConfig.of(FS.DETECTED))) {
			final CommitNet net = new CommitNet();
			final CommitSource source = new CommitSource("wt");
			final CommitGraph graph = update(net, source, repo);

			// The five nodes are base, upstream, feature, local and merge.
			assertEquals(5, net.getNodeCount());
			final List<CommitId> parents = new ArrayList<>();
			for (CommitNode parent : graph.findNode(merge).parents) {
				parents.add(parent.getId());
			}
			// Git records main's previous tip first and the merged branch second, so the graph
			// must keep that parent order.
			assertEquals(List.of(local, feature), parents);
			final List<CommitId> order = new ArrayList<>();
			// Walking from both tips must reach each commit once, visit merge before either of its
			// parents, and end at base, from which every other commit descends.
			graph.walk(Set.of(merge, upstream), (node, walk) -> order.add(node.getId()));
			assertEquals(5, order.size());
			assertTrue(order.indexOf(merge) < order.indexOf(local) && order.indexOf(merge) < order.indexOf(feature));
			assertEquals(base, order.get(4));

			assertTrue(net.reachability.isReported(upstream));
			assertTrue(net.reachability.isReported(base));
			assertFalse(net.reachability.isReported(merge));
			assertFalse(net.reachability.isReported(feature));

			// Main has three commits that origin/main lacks (merge, local, feature) and lacks one
			// that origin/main has (upstream), giving a range start of 3 and an end of 1.
			final DiffRequest info = ((RefCacheEntry) net.cacheEntries.get(main)).refInfo;
			assertEquals(RefName.of("refs/remotes/origin/main"), info.getTargetRef());
			assertEquals(3, info.getRangeStart());
			assertEquals(1, info.getRangeEnd());
			// Feature is reachable only through the merge's second parent, and it is expected
			// outside the head path.
			assertEquals(Set.of(merge, local), net.headInfo.headPath);
			assertEquals(Set.of(upstream), net.headInfo.upstreamPath);
			assertEquals(Set.of(merge, local, upstream), net.headInfo.unreachable);
			// A single pass on a fresh net counts no rebuild.
			assertEquals(0, net.statistics.rebuilds);
		}
	}

	@Test
	void rebuildsWhenTheRefsChangeAndCountsTheNewCommit() throws Exception {
		// With two commits cloned and nothing new, main equals origin/main, so the first pass
		// expects a range start of 0.
		B04GitTestSupport.repoWithCommits(dir.resolve("up"), 2);
		git(dir, "clone", "-q", dir.resolve("up").toString(), "wt");
		final Path wt = dir.resolve("wt");
		try (GitRepository repo = GitRepository.open(wt, null, GitConfig.of(FS.DETECTED))) {
			final CommitNet net = new CommitNet();
			final CommitSource source = new CommitSource("wt");
			update(net, source, repo);
			assertEquals(0, ((RefCacheEntry) net.cacheEntries.get(main)).refInfo.getRangeStart());

			// One local commit puts main one ahead of origin/main and changes the refs seen by the
			// next pass.
			final CommitId added = commit(wt, "more.txt", "more");
			update(net, source, repo);

			// The second pass on the same net is expected to count one rebuild and hold three
			// nodes: the two cloned commits plus the added one, which alone forms the head path.
			assertEquals(1, net.statistics.rebuilds);
			assertEquals(3, net.getNodeCount());
			assertEquals(1, ((RefCacheEntry) net.cacheEntries.get(main)).refInfo.getRangeStart());
			assertEquals(Set.of(added), net.headInfo.headPath);
		}
	}
}
