/*
 * Builds a small merge history and runs GraphFilterTools.buildFilterPipeline over it with one
 * commit filtered out. Checks the rows and lanes that result, the refs kept, and the ref items
 * built for a commit, including a group of tags collected under a norterex.refgroup prefix and the
 * signed state of that group. createHistory builds the history described in its own doc comment,
 * and filter() starts the pipeline at a given commit, leaving out one id.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B17GraphFilterTest {
	@TempDir
	Path tmp;

	private Path dir;

	/**
	 * c0 - c1 (v1, rel/2) - c2 (skipped) - merge (main, HEAD); side: c1 - s1 (rel/1) merged second.
	 */
	private void createHistory(boolean groupReleases) throws Exception {
		// Two commits: c0, and c1, which receives the tags v1 and rel/2.
		dir = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 2);
		git("tag", "v1");
		git("tag", "rel/2");
		git("checkout", "-q", "-b", "side");
		commit("side.txt");
		git("tag", "rel/1");
		git("checkout", "-q", "main");
		commit("main.txt");
		git("tag", "skipped");
		git("merge", "-q", "--no-ff", "side", "-m", "merge");
		if (groupReleases) {
			// Declares refs/tags/rel/ as a ref group, so rel/1 and rel/2 can show as one item.
			git("config", "--add", "norterex.refgroup", "refs/tags/rel/");
		}
	}

	@Test
	void filterKeepsCommitsInOrderWithRefsAndLeavesOutTheRest() throws Exception {
		createHistory(false);
		final CommitId merge = id("HEAD");
		final CommitId c1 = id("v1");
		final CommitId s1 = id("side");
		final CommitId c2 = id("skipped");
		// Leaves out c2, the commit tagged skipped.
		final GraphFilterResult result = filter(merge, c2);

		final GraphFilterTools pipeline = result.getPipeline();
		pipeline.computeCachedResult();
		final List<CommitId> rows = new ArrayList<>();
		final List<Integer> lanes = new ArrayList<>();
		for (Object row : pipeline.getCachedResult()) {
			rows.add(((GraphItem) row).getCommitId());
			lanes.add(((GraphItem) row).getLane());
		}
		// Trace: c2 is gone, the remaining rows are merge, s1, c1 and c0 (v1~1), and only the side
		// commit s1 sits in lane 1.
		assertEquals(List.of(merge, s1, c1, id("v1~1")), rows);
		assertEquals(List.of(0, 1, 0, 0), lanes);
		final BlockSettings top = (BlockSettings) pipeline.getCachedResult().get(0);
		// The merge's first parent c2 is filtered out, so c1, its nearest kept ancestor, takes its
		// place.
		assertEquals(List.of(c1, s1), top.getParents());
		assertTrue(top.isHead() && top.isSelected());
		assertEquals(Set.of(RefName.HEAD, RefName.of("refs/heads/main")), top.getRefs());

		assertTrue(result.getStartingTable().getRefList().getRefNames().contains(RefName.of("refs/tags/skipped")));
		final RefList kept = result.getResultTable().getRefList();
		// The ref on the dropped commit stays in the starting table but not in the result table.
		assertFalse(kept.getRefNames().contains(RefName.of("refs/tags/skipped")));
		final DiffResultPair items = GraphFilterTools.buildRefItems(merge, kept.forCommit(merge), result.getCurrentRef(), null, false);
		final List<String> labels = new ArrayList<>();
		for (Object item : (List<?>) items.second) {
			labels.add(((LabelledItem) item).getLabel());
		}
		// A no-filter item comes first, followed by the refs on the merge commit.
		assertEquals(List.of(GraphFilterTools.NO_FILTER_ITEM.getLabel(), "main", "HEAD"), labels);
		// The entry at index 1 belongs to main, the branch that HEAD is on.
		final RefEntry mainEntry = (RefEntry) ((List<?>) items.first).get(1);
		assertTrue(mainEntry.isCurrent());
		assertEquals(RefSignStatus.plain, mainEntry.getSignStatus());
	}

	@Test
	void groupedRefShowsTheGroupStartAndItsSignature() throws Exception {
		createHistory(true);
		final CommitId c1 = id("v1");
		final GraphFilterResult result = filter(id("HEAD"), null);
		final RefList refs = result.getResultTable().getRefList();
		assertFalse(refs.hasUnlisted());
		final Map<RefName, SignatureInfo> signatures = Map.of(RefName.of("refs/tags/rel/2"), new SignatureInfo("Test", true));

		final DiffResultPair items = GraphFilterTools.buildRefItems(c1, refs.forCommit(c1), result.getCurrentRef(), signatures, true);
		final FileStateDescription group = (FileStateDescription) ((List<?>) items.first).get(0);
		// The group names its two tags with the prefix removed, rel/2 first; it stays plain
		// because rel/1 has no signature.
		assertEquals("2 ... 1", group.getPath());
		assertEquals(RefSignStatus.plain, group.getContext());
		final RefEntry tag = (RefEntry) ((List<?>) items.first).get(1);
		assertEquals("v1", tag.getLabel());
		assertEquals(RefSignStatus.plain, tag.getSignStatus());

		final DiffResultPair signed = GraphFilterTools.buildRefItems(c1, refs.forCommit(c1), result.getCurrentRef(),
				Map.of(RefName.of("refs/tags/rel/2"), new SignatureInfo("Test", true), RefName.of("refs/tags/rel/1"), new SignatureInfo("Test", true)), true);
		// Once both tags in the group are signed, the group reports signed.
		assertEquals(RefSignStatus.signed, ((FileStateDescription) ((List<?>) signed.first).get(0)).getContext());
	}

	private GraphFilterResult filter(CommitId start, CommitId left) throws Exception {
		// Keeps every node whose id differs from left; with left null, nothing is dropped.
		final BlockContext filters = new BlockContext(node -> !node.getId().equals(left));
		return GraphFilterTools.buildFilterPipeline(new RepoAccess(), start, filters, Collections.emptyMap(), null,
				new RefLoadRequest(new RepoRef(dir).getRepoContext()));
	}

	private CommitId id(String rev) throws Exception {
		// ^{commit} peels annotated or lightweight tags down to the commit id.
		return CacheIds.parse(git("rev-parse", rev + "^{commit}"));
	}

	private void commit(String file) throws Exception {
		Files.writeString(dir.resolve(file), file);
		git("add", file);
		git("commit", "-q", "-m", file);
	}

	private String git(String... args) throws Exception {
		return B04GitTestSupport.git(dir, args);
	}
}
