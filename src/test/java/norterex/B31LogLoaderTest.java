/*
 * Checks that LogLoader turns a real git repository, built in a temporary directory, into a commit
 * graph, and that CacheManager reuses a loader only until the refs move. Each test builds its
 * repository with B04GitTestSupport and gets a loader from the load helper. The graph tests then
 * call incrementRequests and refresh with ALL_REFS, and refresh reports progress texts into the
 * texts list. The statistics callback given to LogLoader.create appends to stats, so stats shows
 * what was reported across creation and refresh.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B31LogLoaderTest {
	/**
	 * Each request opens a fresh RepoContext on the repository's own directory with the default
	 * configuration.
	 */
	private static final ClientProvider CLIENTS = repository -> new RepoContext(new RepoRef(repository.getDirectory()), ConfigFactory.getDefault());
	private static final LogSettings SETTINGS = new LogSettings(LogSortMode.DEFAULT, false, null);

	// all refs of the state, nothing left out
	private static final LogRefFilter ALL_REFS = new LogRefFilter() {
		@NotNull
		@Override
		public LogFilter createFilter(@NotNull LogState state) {
			// The roots are every commit in the state's ref info, copied into a new HashSet, with
			// an empty second set and all ref names, so no ref is left out of the graph.
			return new GraphRoots(new HashSet<CommitId>(state.refInfo.getCommits()), Set.of(), state.refInfo.getRefNames());
		}

		@NotNull
		@Override
		public Collection<CommitId> getExcludedRefs() {
			return Set.of();
		}

		@Override
		public boolean isIncludeHidden() {
			return false;
		}

		@NotNull
		@Override
		public Collection<CommitId> getHiddenRefs() {
			return Set.of();
		}
	};

	@TempDir
	Path tmp;
	private final List<String> texts = new ArrayList<>();
	private final List<String> stats = new ArrayList<>();

	@BeforeEach
	void display() {
		// Display.getDefault creates the SWT display on its first call in this thread, so one
		// exists before any loader is created.
		Display.getDefault();
	}

	@Test
	void loadsTheLogOfTheRepositoryWithItsBranches() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		// The topic branch points at the first commit rather than HEAD, so two different commits
		// carry refs in the graph.
		git(dir, "branch", "topic", "HEAD~1");

		final LogLoader loader = load(dir, true);
		loader.incrementRequests();
		// refresh follows incrementRequests in both tests that refresh; each progress text,
		// whatever its source, is appended to texts in order.
		loader.refresh(CLIENTS, ALL_REFS, SETTINGS, new LogOptions(false), null, SortOrder.asIs, (source, text) -> texts.add(text), ProtocolFlags.NONE);

		final List<GraphNode> nodes = loader.getGraph().getNodes();
		// Three nodes: a first node with no subject, which is labelled as the clean index plus
		// main, then the two commits with the newest first.
		assertEquals(Arrays.asList(null, "commit 1", "commit 0"), subjects(nodes));
		assertEquals("Index (clean), main", nodes.get(0).getLabel());
		assertTrue(nodes.get(1).isHead());
		assertEquals("topic", nodes.get(2).getRefs().get(0).getLabel());
		assertEquals(LogLoader.LOADING, texts.get(0));
		assertTrue(texts.contains("Running log"), texts.toString());
		// Exactly one statistics entry arrives across create and refresh, and it counts the same
		// three nodes the graph holds.
		assertEquals(1, stats.size());
		assertTrue(stats.get(0).endsWith(" 3 nodes"), stats.get(0));
		assertEquals(RefName.fromName("main"), loader.getLogState().getRefSource().getHeadRef());
	}

	@Test
	void aRepositoryInTheMiddleOfARebaseCantBeLoaded() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		// The exec step runs false, so git stops partway through the rebase and the git helper
		// throws; the repository is left in a rebase state.
		assertThrows(Exception.class, () -> git(dir, "rebase", "--exec", "false", "HEAD~1"));

		// With limit true, creation refuses the mid-rebase repository with this exact message;
		// with limit false, the same repository loads without an exception.
		final GitException e = assertThrows(GitException.class, () -> load(dir, true));
		assertEquals("Can't create Log for repository.", e.getMessage());
		load(dir, false);
	}

	@Test
	void aSparseCheckoutIsLoadable() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		// Setting core.sparseCheckout alone is enough for the repository state type to be reported
		// as SPARSE.
		git(dir, "config", "core.sparseCheckout", "true");

		assertEquals(RepoStateType.SPARSE, load(dir, true).getLogState().getRepoState().getType());
	}

	@Test
	void anUnbornRepositoryHasAnEmptyLog() throws Exception {
		// Zero commits leaves the repository unborn; the refreshed graph has no nodes and the
		// state has a null head id.
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 0);

		final LogLoader loader = load(dir, true);
		loader.incrementRequests();
		loader.refresh(CLIENTS, ALL_REFS, SETTINGS, new LogOptions(false), null, SortOrder.asIs, (source, text) -> texts.add(text), ProtocolFlags.NONE);

		assertEquals(List.of(), loader.getGraph().getNodes());
		assertEquals(null, loader.getLogState().headId);
	}

	@Test
	void theCacheManagerKeepsTheLoaderUntilTheRefsMove() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		final Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
		final CacheManager caches = new CacheManager();

		final LogLoader first = caches.getCache(repository, () -> load(dir, true));
		// While the log state is not outdated, getCache returns the instance it already holds,
		// even though a new supplier is passed.
		assertSame(first, caches.getCache(repository, () -> load(dir, true)));

		// An empty commit moves HEAD and main, so the first loader's state turns outdated and
		// getCache hands back a different loader.
		git(dir, "commit", "-q", "--allow-empty", "-m", "commit 1");
		assertTrue(first.getLogState().isOutdated());
		assertNotSame(first, caches.getCache(repository, () -> load(dir, true)));
	}

	/**
	 * The RepoContext is closed when create returns or throws; a GitException from create passes
	 * straight to the caller, and stats::add becomes the loader's statistics callback.
	 */
	private LogLoader load(Path dir, boolean limit) throws GitException {
		try (RepoContext context = new RepoContext(new RepoRef(dir), ConfigFactory.getDefault())) {
			return LogLoader.create(new Repository3(dir, ConfigFactory.getDefault()), false, LogMode.FULL, new CacheManager(), UrlFactory.ROOT, null, limit,
			                        context, SETTINGS, new UpdateContext(context), stats::add, ProtocolFlags.NONE);
		}
	}

	/**
	 * Keeps node order, so the index node contributes null at the position it holds in the graph.
	 */
	private static List<String> subjects(List<GraphNode> nodes) {
		final List<String> subjects = new ArrayList<>();
		nodes.forEach(node -> subjects.add(node.getSubject()));
		return subjects;
	}
}
