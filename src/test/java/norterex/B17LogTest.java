/*
 * Tests check three things against small temporary repositories and a fake tree host. The first is
 * how a branch state for one commit sorts the refs that reach it: those that hold it on their own
 * line, those that get it from a base through a merge, and tags alone. The second is which groups
 * of refs it opens. The third is how a filter text bound to a host decides what the host shows.
 * Each git test builds history with the shell helper and commitOn, opens the repository through
 * GitRepository and loads its refs with RefFilter before computing. In the filter test, each
 * change of the bound expression reaches the host through setFilter and refilter.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B17LogTest {
	@TempDir
	Path tmp;

	@Test
	void branchStateTellsWhichBranchesContainACommit() throws Exception {
		// The history built here is a side branch with one commit, tagged rel/1, then a new commit
		// on main, then a merge of side into main, so main reaches the side commit only through
		// the merge.
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 1);
		final String side = commitOn(dir, "side");
		B04GitTestSupport.git(dir, "tag", "rel/1", side);
		B04GitTestSupport.git(dir, "checkout", "-q", "main");
		commitOn(dir, null);
		// --no-edit keeps git from opening an editor for the merge message, and --no-ff always
		// records a merge commit.
		B04GitTestSupport.git(dir, "merge", "-q", "--no-ff", "--no-edit", "side");

		try (GitRepository repo = GitRepository.open(dir, null, GitConfig.of(FS.DETECTED))) {
			final RefFilter refs = RefFilter.load(repo, false);
			// The context gets the map from commits to refs and a ref set parsed from the tag
			// prefix, which the last assertion ties to opening the tag's group.
			final RefContext context = new RefContext(RefFilter.toCommitMap(refs), RefSet2.parse("refs/tags/rel/"));
			final CommitId commit = CacheIds.parse(side);
			// The last argument is a previous state; null asks for a fresh computation.
			final BranchLogState state = BranchLogState.compute(commit, refs, context, GitRepository.logSource(repo), Options2.DEFAULT, null);

			assertEquals(Set.of(RefName.of("refs/heads/side"), RefName.of("refs/tags/rel/1")), state.getRefsOnBranch());
			assertEquals(Set.of(RefName.of("refs/heads/side")), state.getFromTip(), "tags are no branches");
			assertEquals(Set.of(RefName.of("refs/heads/main"), RefName.HEAD), state.getFromBase(), "main has it through a merge only");
			assertEquals(List.of(RefName.of("refs/heads/side"), RefName.of("refs/tags/rel/1")), state.getRefs().getRefNames(), "the group of the commit's own tag is opened");
			// The first state goes back in as the previous one, with an equal but newly built
			// context, and the very same instance is expected back, so unchanged input reuses the
			// earlier result.
			assertSame(state, BranchLogState.compute(commit, refs, new RefContext(RefFilter.toCommitMap(refs), RefSet2.parse("refs/tags/rel/")), GitRepository.logSource(repo), Options2.DEFAULT, state));
		}
	}

	@Test
	void commitReachedOnlyFromATagIsOnNoBranch() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 1);
		// The commit is made on a throwaway branch and tagged with v1 at HEAD; the branch is then
		// deleted, leaving the tag as the only ref that reaches it.
		final String lost = commitOn(dir, "tmp");
		B04GitTestSupport.git(dir, "tag", "v1");
		B04GitTestSupport.git(dir, "checkout", "-q", "main");
		B04GitTestSupport.git(dir, "branch", "-q", "-D", "tmp");

		try (GitRepository repo = GitRepository.open(dir, null, GitConfig.of(FS.DETECTED))) {
			final RefFilter refs = RefFilter.load(repo, false);
			// With RefSet2.EMPTY no group of refs is opened.
			final BranchLogState state = BranchLogState.compute(CacheIds.parse(lost), refs, new RefContext(RefFilter.toCommitMap(refs), RefSet2.EMPTY), GitRepository.logSource(repo), Options2.DEFAULT, null);

			assertTrue(state.getRefsOnBranch().isEmpty());
			assertTrue(state.getFromBase().isEmpty());
			assertTrue(state.getRefs().getRefNames().isEmpty());
		}
	}

	@Test
	void branchesViewShowsTheRefsMatchingTheFilterText() {
		final Element main = new Element(RefName.of("refs/heads/main"));
		// A folder element has a null ref and carries the one child ref below it.
		final Element folder = new Element(null, new Element(RefName.of("refs/heads/feature/login")));
		final Host host = new Host(main, folder);
		final RefFilter expression = RefFilter.empty();
		ListenerBinding.bind(host, expression);

		// The text is upper case while the child's path has it in lower case, so the expected
		// match requires a case-insensitive comparison.
		expression.setExpression("LOG");
		assertEquals(List.of(folder), host.shown, "a folder stays while a ref below it matches");
		// The folder has no ref of its own and evaluates to null, while main is a plain non-match.
		assertNull(host.filter.evaluate(folder));
		assertFalse(host.filter.matches(main));

		expression.setExpression("LOG");
		assertEquals(1, host.refilters, "an unchanged text does not filter again");
		// An empty text shows every top-level element again, in their original order.
		expression.setExpression("");
		assertEquals(List.of(main, folder), host.shown);
	}

	/**
	 * With a null branch it commits on whatever is checked out but still names the file and the
	 * message main; it returns the full hash of the new HEAD.
	 */
	private static String commitOn(Path dir, String branch) throws Exception {
		if (branch != null) {
			B04GitTestSupport.git(dir, "checkout", "-q", "-b", branch);
		}
		final String name = branch != null ? branch : "main";
		Files.writeString(dir.resolve(name + ".txt"), name);
		B04GitTestSupport.git(dir, "add", name + ".txt");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", name);
		return B04GitTestSupport.git(dir, "rev-parse", "HEAD");
	}

	/**
	 * A tree node with an optional ref and a fixed list of children; with no children given,
	 * List.of yields an empty list.
	 */
	private static final class Element implements FilterElement {
		private final RefName ref;
		private final List<Element> children;

		Element(RefName ref, Element... children) {
			this.ref = ref;
			this.children = List.of(children);
		}

		@Override
		public RefName getRefName() {
			return ref;
		}

		@NotNull
		@Override
		public List<? extends FilterElement> getChildren() {
			return children;
		}
	}

	/**
	 * Serves as both host and group, recording the filter it is given, counting refilter calls and
	 * keeping the last list it was told to show.
	 */
	private static final class Host implements FilterHost, FilterGroup {
		private final List<Element> elements;
		private List<FilterElement> shown = Collections.emptyList();
		private ElementFilter filter;
		private int refilters;

		Host(Element... elements) {
			this.elements = List.of(elements);
		}

		@Override
		public void setFilter(@NotNull ElementFilter filter) {
			this.filter = filter;
		}

		@Override
		public void refilter() {
			refilters++;
			// A filter must have been set first; with a null filter this line throws
			// NullPointerException.
			filter.process(this);
		}

		@NotNull
		@Override
		public List<? extends FilterElement> getElements() {
			return elements;
		}

		@Override
		public void setShown(@NotNull List<FilterElement> shown) {
			// Copies the list so that later changes to the caller's list do not alter what the
			// assertions read.
			this.shown = new ArrayList<>(shown);
		}
	}
}
