/*
 * Builds small commit graphs by hand and checks the order in which ChildIndex visits the
 * descendants of a target commit, with and without following second-parent links.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ChildIndexTest {
	private final Map<String, CommitId> ids = new HashMap<>();

	private CommitId id(String name) {
		// ids.size() is read before the new name is put, so names get 1, 2, 3 in order of first
		// use, and a name seen before keeps its id.
		return ids.computeIfAbsent(name, n -> new ObjectIdEntry(ids.size() + 1, 0, 0, 0, 0));
	}

	private CommitNode node(String name, long time, String... parents) {
		return new CommitNode(id(name), time, Arrays.stream(parents).map(this::id).collect(Collectors.toList()));
	}

	private List<String> descendants(ChildIndex index) {
		List<String> names = new ArrayList<>();
		// Maps each visited id back to its name by a linear search of ids.
		index.forEachDescendant(index.getRoot(), n -> names.add(ids.entrySet().stream().filter(e -> e.getValue().equals(n.getCommitId())).findFirst().get().getKey()));
		return names;
	}

	@Test
	void descendantsOfDiamondComeOnceEachOldestFirst() throws Exception {
		// M merges B and C, both children of A. The expected order A, C, B, M follows the commit
		// times 1, 2, 3, 4, and M appears once even though two paths reach it.
		CommitGraph graph = new CommitGraph(List.of(node("M", 4, "B", "C"), node("B", 3, "A"), node("C", 2, "A"), node("A", 1)));
		ChildIndex index = ChildIndex.build(Set.of(id("M")), id("A"), false, graph);
		assertEquals(List.of("A", "C", "B", "M"), descendants(index));
	}

	@Test
	void mainlineOnlySkipsSecondParentLinks() throws Exception {
		// M's first parent is Y and its second is X. From A the only way to M is through X, a
		// second-parent link, so the mainline-only build stops at X. Y and Z are not descendants
		// of A.
		CommitGraph graph = new CommitGraph(List.of(node("M", 5, "Y", "X"), node("Y", 4, "Z"), node("X", 3, "A"), node("Z", 2), node("A", 1)));
		assertEquals(List.of("A", "X", "M"), descendants(ChildIndex.build(Set.of(id("M")), id("A"), false, graph)));
		assertEquals(List.of("A", "X"), descendants(ChildIndex.build(Set.of(id("M")), id("A"), true, graph)));
	}

	@Test
	void targetOutsideWalkGivesNoRoot() throws Exception {
		// C is not reachable from the start B, so the index has no root.
		CommitGraph graph = new CommitGraph(List.of(node("B", 2, "A"), node("A", 1), node("C", 0)));
		assertNull(ChildIndex.build(Set.of(id("B")), id("C"), false, graph).getRoot());
	}
}
