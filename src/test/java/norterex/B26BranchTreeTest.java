/*
 * Tests how BranchTreeBuilder turns the branches, remote branches, tags and stashes of a
 * repository into a tree of nodes, and how its registered sectionizing actions change that tree.
 * Each fillTree call fills the given top node and collects the created nodes in the given set,
 * which findMatchingNode then searches. The actions toggle settings stored in a throwaway
 * preferences node, so the tree is filled again after each invoke to show the change.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B26BranchTreeTest {
	@TempDir
	Path dir;

	@Test
	void buildsTheBranchesTreeAndRegroupsItThroughItsActions() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		// Names with no slash, one slash and two slashes, to exercise grouping by prefix.
		for (String branch : List.of("alpha", "feature/a", "feature/b", "bugfix/x/y", "bugfix/z")) {
			git(dir, "branch", branch);
		}
		git(dir, "tag", "v1.0");
		// The remote points at the repository itself, and its branches are made with update-ref at
		// HEAD, so no fetch is needed.
		git(dir, "remote", "add", "origin", dir.toString());
		for (String branch : List.of("main", "feature/c", "feature/d")) {
			git(dir, "update-ref", "refs/remotes/origin/" + branch, "HEAD");
		}
		git(dir, "branch", "--set-upstream-to=origin/main", "main");
		Files.writeString(dir.resolve("file.txt"), "changed");
		// Stashing the change leaves one stash entry, stash@{0}.
		git(dir, "stash", "push", "-q", "-m", "wip");

		// A name made unique with nanoTime keeps runs from sharing settings; the finally block
		// removes the node.
		final Preferences node = Preferences.userRoot().node("norterex-test-b26-" + System.nanoTime());
		try (GitRepository repository = GitRepository.open(dir, null, GitConfig.of(FS.DETECTED))) {
			final RepositoryState state = new RepositoryState(repository);
			final BranchTreeBuilder builder = new BranchTreeBuilder(true, false, (input, options, model) -> {
			}, state);
			final Map<Object, CheckableAction> actions = new HashMap<>();
			// Each registered action is kept by its id so the test can invoke it later.
			builder.registerActions(new PreferenceStore(node), new ChangeNotifier(), (id, action) -> actions.put(id, (CheckableAction)action));
			final BranchesData data = BranchesData.load(state, RefSet2.EMPTY);
			final BranchTreeNode top = new BranchTreeNode(null);
			Set<BranchTreeNode> items = new HashSet<>();
			builder.fillTree(data, top, BranchSorting.BY_NAME, items);

			assertEquals("[Local Branches, origin, Tags, Stashes]", top.getChildren().toString());
			// In the default layout the two feature branches fall under a feature/ group placed
			// first, while both bugfix branches are listed by full name.
			assertEquals("[feature/, alpha, bugfix/x/y, bugfix/z, main]", labels(top, 0));
			assertEquals("[feature/a, feature/b]", top.getChildren().get(0).getChildren().get(0).getChildren().toString());
			assertEquals("[feature/, main]", labels(top, 1));
			assertEquals("[v1.0]", labels(top, 2));
			assertEquals("[stash@{0}]", labels(top, 3));

			// a remote branch selected finds the local branch that tracks it
			final BranchTreeNode originMain = top.getChildren().get(1).getChildren().get(1);
			final Set<BranchTreeNode> matching = builder.findMatchingNode(List.of(originMain), items);
			assertEquals("[main]", matching.toString());
			// The second local entry is alpha, which tracks no remote branch, so nothing matches.
			assertEquals(Set.of(), builder.findMatchingNode(List.of(top.getChildren().get(0).getChildren().get(1)), items));

			// Turning off the section-before-refs setting sorts the feature/ group among the plain
			// names instead of first, and the stored preference becomes false.
			actions.get(ButtonIds.SECTION_BEFORE_REFS).invoke();
			builder.fillTree(data, top, BranchSorting.BY_NAME, items = new HashSet<>());
			assertEquals("[alpha, bugfix/x/y, bugfix/z, feature/, main]", labels(top, 0));
			assertFalse(node.getBoolean("branches.git.sectionize.sectionBeforeRefs", true));

			// Grouping at the last slash puts bugfix/x/y and bugfix/z together under bugfix/.
			actions.get(ButtonIds.SECTIONIZE_LAST_SLASH).invoke();
			builder.fillTree(data, top, BranchSorting.BY_NAME, items = new HashSet<>());
			assertEquals("[alpha, bugfix/, feature/, main]", labels(top, 0));
			assertEquals("[bugfix/x/y, bugfix/z]", top.getChildren().get(0).getChildren().get(1).getChildren().toString());

			// Turning sectionizing off lists every branch by its full name and disables the
			// last-slash action.
			actions.get(ButtonIds.SECTIONIZE).invoke();
			builder.fillTree(data, top, BranchSorting.BY_NAME, items = new HashSet<>());
			assertEquals("[alpha, bugfix/x/y, bugfix/z, feature/a, feature/b, main]", labels(top, 0));
			assertFalse(actions.get(ButtonIds.SECTIONIZE_LAST_SLASH).isEnabled());
			// Eleven matches six local branches, three remote branches, one tag and one stash,
			// with a fresh set for this fill.
			assertEquals(11, items.size());
		}
		finally {
			node.removeNode();
		}
	}

	@Test
	void placesAGroupedTagWithoutDisplayNameOnlyInItsGroup() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		git(dir, "tag", "rel");
		try (GitRepository repository = GitRepository.open(dir, null, GitConfig.of(FS.DETECTED))) {
			final RepositoryState state = new RepositoryState(repository);
			final BranchTreeNode top = new BranchTreeNode(null);
			new BranchTreeBuilder(true, false, (input, options, model) -> {
			}, state).fillTree(BranchesData.load(state, RefSet2.parse("refs/tags/rel")), top, BranchSorting.BY_NAME, new HashSet<>());
			assertEquals("[group 'rel']", top.getChildren().get(1).getChildren().toString());
		}
	}

	/**
	 * Sort names of the entries directly under the category at the given index of top.
	 */
	private static String labels(BranchTreeNode top, int category) {
		final List<String> labels = new ArrayList<>();
		for (BranchTreeNode child : top.getChildren().get(category).getChildren()) {
			labels.add(((EntryNode)child.getUserObject()).getSortName());
		}
		return labels.toString();
	}
}
