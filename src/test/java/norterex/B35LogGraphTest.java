/*
 * Each test creates a small repository, loads it through load into a LogLoader and usually passes
 * the loader to show. show builds a TreeSession whose graph model and controller come from the
 * inner Window factory, with controls on an unopened shell. Work that finishes later, such as
 * filtering, revealing or filling the details, is polled with SwtTestSupport.pumpUntil until the
 * expected state appears. Settings go to a preferences node unique to each test instance, and
 * close disposes the shell and removes that node after every test.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Log's graph as LogView builds it: the loader's graph started by LogRootFilter, shown by LogGraphModel and
 * loaded by LogGraphController in a TreeSession, and the details of the commit chosen in it.
 */
class B35LogGraphTest {
	/**
	 * The loader and the graph controller both use this provider. It creates a context for the
	 * repository's directory with the default configuration.
	 */
	private static final ClientProvider CLIENTS = repository -> new RepoContext(new RepoRef(repository.getDirectory()), ConfigFactory.getDefault());

	@TempDir
	Path dir;

	private final Shell shell = new Shell(Display.getDefault());
	/**
	 * The nanoTime suffix keeps stored settings of different test instances apart.
	 */
	private final Preferences node = Preferences.userRoot().node("norterex-b35-test-" + System.nanoTime());
	private final PreferenceStore store = new PreferenceStore(node);

	@AfterEach
	void close() throws Exception {
		shell.dispose();
		node.removeNode();
	}

	private LogLoader load(Path repo, boolean headOnly, CommitId selected) throws GitException {
		final LogSettings settings = new LogSettings(LogSortMode.DEFAULT, false, null);
		final LogLoader loader;
		final LogNodeFactory factory = new LogNodeFactory(null, headOnly, LogMode.DEFAULT, null, true);
		// The client environment is needed only while the loader is created and is closed right
		// after.
		try (RepoContext env = CLIENTS.createClientEnvironment(new Repository3(repo, ConfigFactory.getDefault()))) {
			loader = LogLoader.create(new Repository3(repo, ConfigFactory.getDefault()), headOnly, LogMode.DEFAULT, new CacheManager(), UrlFactory.ROOT, null, false,
			                          env, settings, new UpdateContext(env), text -> { }, ProtocolFlags.NONE);
		}
		// The factory can be initialized only after create, because it reads the loader's log
		// state and current branch. Its roots then feed the LogRootFilter.
		factory.initialize(loader.getLogState(), loader.getLogState().getBranchState().getCurrentBranch());
		loader.incrementRequests();
		// selected is the last argument of LogRootFilter. The head-only test shows that a commit
		// passed here enters the graph even when it lies outside HEAD's history.
		loader.refresh(CLIENTS, new LogRootFilter(null, factory.getRoots(), true, Set.of(), factory, selected), settings, LogOptions.DEFAULT, null, SortOrder.asIs, (source, text) -> { }, ProtocolFlags.DEFAULT);
		return loader;
	}

	private static List<String> subjects(List<GraphNode> nodes) {
		final List<String> subjects = new ArrayList<>();
		nodes.forEach(node -> subjects.add(node.getSubject()));
		return subjects;
	}

	private TreeSession show(LogLoader loader) {
		// The session's graph view is the LogGraphModel made by Window.createGraphView, which is
		// why the tests can cast getGraphView back to it.
		final TreeSession session = new TreeSession(() -> loader, null, true, new Window());
		session.getGraphView().createControl(shell, session.getCommitTarget(), RefFilter.empty());
		session.updateGraph();
		return session;
	}

	@Test
	void theGraphShowsTheLoadedCommitsAndRevealsTheChosenOne() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 3);
		final TreeSession session = show(load(repo, false, null));
		final LogGraphModel model = (LogGraphModel) session.getGraphView();

		// The first row is not one of the three commits, so the commits occupy indices 1 to 3,
		// newest first, and index 3 is "commit 0".
		assertEquals(List.of("commit 2", "commit 1", "commit 0"), subjects(model.getCommits()).subList(1, 4));
		final CommitId first = model.getCommits().get(3).getCommitId();
		session.getCommitTarget().reveal(new RevealRequest(first, null, RevealMode.SET));
		SwtTestSupport.pumpUntil(() -> model.getSingleSelection() instanceof GraphNode && first.equals(((GraphNode) model.getSingleSelection()).getCommitId()));
		// The subject list is the failure message, so a mismatch prints every row.
		assertEquals("commit 0", ((GraphNode) model.getSingleSelection()).getSubject(), subjects(model.getCommits()).toString());
	}

	@Test
	void aTextFilterReloadsTheGraphWithTheMatchingCommitsKeepingTheSelection() throws Exception {
		final TreeSession session = show(load(B04GitTestSupport.repoWithCommits(dir, 3), false, null));
		final LogGraphModel model = (LogGraphModel) session.getGraphView();
		// Index 2 is "commit 1", which also matches the filter, so the selection can survive the
		// reload.
		model.selectCommit(model.getCommits().get(2));

		((LogGraphController) session.getGraphHolder()).getRefreshPolicy().setFilter("commit [01]", false, true);
		// The filter "commit [01]" matches "commit 1" and "commit 0" but not "commit 2". The
		// reload is done once "commit 2" is gone.
		SwtTestSupport.pumpUntil(() -> !subjects(model.getCommits()).contains("commit 2"));

		// After filtering, the leading row is gone as well, so the list holds only the two
		// matching commits.
		assertEquals(List.of("commit 1", "commit 0"), subjects(model.getCommits()));
		assertEquals("commit 1", ((GraphNode) model.getSingleSelection()).getSubject());
	}

	@Test
	void aRowShowsBranchesAndTagsButOtherRefsOnlyWhenTheFilterChoosesThem() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 2);
		// A branch, a tag and a ref outside the branch and tag namespaces all point at the first
		// commit.
		git(repo, "branch", "old", "HEAD~1");
		git(repo, "tag", "v1", "HEAD~1");
		git(repo, "update-ref", "refs/keep/x", "HEAD~1");
		final LogResult graph = load(repo, false, null).getGraph();
		// Index 2 is the first commit, after the leading row and "commit 1".
		final GraphNode node = graph.getNodes().get(2);

		// With the last argument true, the branch and the tag are listed. With false, none are
		// listed.
		assertEquals(List.of("old", "v1"), labels(LogGraphModel.collectVisibleRefs(node, RefFilter.empty(), graph, true)));
		assertEquals(List.of(), labels(LogGraphModel.collectVisibleRefs(node, RefFilter.empty(), graph, false)));
		// A ref outside branches and tags shows only when the RefFilter maps it to this node's
		// commit. It is labelled without its refs/ prefix.
		final RefFilter chosen = RefFilter.of(Map.of(RefName.of("refs/keep/x"), node.getCommitId()));
		assertEquals(List.of("keep/x"), labels(LogGraphModel.collectVisibleRefs(node, chosen, graph, false)));
	}

	private static List<String> labels(List<RefEntry> refs) {
		final List<String> labels = new ArrayList<>();
		refs.forEach(ref -> labels.add(ref.getLabel()));
		return labels;
	}

	@Test
	void revealingACommitTheRepositoryLacksFails() throws Exception {
		final LogGraphController graph = (LogGraphController) show(load(B04GitTestSupport.repoWithCommits(dir, 1), false, null)).getGraphHolder();
		// The hash is well formed but names no object in the repository.
		final CommitId unknown = CacheIds.parse("0123456789abcdef0123456789abcdef01234567");
		// The reveal runs on its own thread. Its failure reaches the test as the cause of the
		// ExecutionException thrown by get.
		final FutureTask<Runnable> reveal = new FutureTask<>(() -> graph.reveal(new LogRevealRequest(unknown, null, LogRequestMode.SET, true, true), ClientFlags.NONE, ProtocolFlags.NONE));
		new Thread(reveal).start();

		final ExecutionException e = assertThrows(ExecutionException.class, reveal::get);
		assertEquals("Commit not found.", e.getCause().getMessage());
	}

	@Test
	void aHeadOnlyLogAlsoShowsTheSelectedCommitOfAnotherBranch() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 2);
		// topic branches from the first commit and gets an empty commit. main is checked out again
		// so that HEAD does not reach "on topic".
		git(repo, "checkout", "-q", "-b", "topic", "HEAD~1");
		git(repo, "commit", "-q", "--allow-empty", "-m", "on topic");
		git(repo, "checkout", "-q", "main");
		final String topic = git(repo, "rev-parse", "topic");

		assertFalse(subjects(load(repo, true, null).getGraph().getNodes()).contains("on topic"));
		assertTrue(subjects(load(repo, true, CacheIds.parse(topic)).getGraph().getNodes()).contains("on topic"));
	}

	@Test
	void theDetailsShowTheSelectedCommitItsParentAndBranches() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 2);
		final LogLoader loader = load(repo, false, null);
		final TreeSession session = show(loader);
		final LogGraphModel model = (LogGraphModel) session.getGraphView();
		// The details controller reads the repository state from the same loader that fills the
		// graph.
		final RootProvider root = () -> loader.getLogState().getRepoState();
		final LogDetailsController details = new LogDetailsController(true, null, new RepositoryRouter(), session.getCommitTarget(), new CommitCache(), new Session(), root,
		                                                              new IndexStore(GitConfig.DEFAULT), new DaemonExecutor(), new ProgressMonitor(shell));
		details.setBranchModel(model);
		details.createDetailsPanel(new SharedState(), model).createControl(shell);

		details.setCommit(model.getCommits().get(1), true);
		// In the order found, the first StyledText holds the header lines, such as parent and
		// branches, and the second holds the message.
		final List<StyledText> texts = SwtTestSupport.findAll(shell, StyledText.class);
		SwtTestSupport.pumpUntil(() -> texts.get(1).getText().startsWith("commit 1"));

		assertEquals("commit 1", texts.get(1).getText().trim());
		// The parent appears as the hash abbreviated to 7 characters.
		assertTrue(texts.get(0).getText().contains("parent " + git(repo, "rev-parse", "--short=7", "HEAD~1")), texts.get(0).getText());
		// (?s) lets .* span lines. The text must contain a line that starts with "branches " and
		// ends with main.
		assertTrue(texts.get(0).getText().matches("(?s).*\\nbranches [^\\n]*main\\n.*"), texts.get(0).getText());

		// A full hash of the first commit moves the graph selection to row 2.
		details.selectCommitBySha(git(repo, "rev-parse", "HEAD~1"));
		SwtTestSupport.pumpUntil(() -> model.getSingleSelection() == model.getCommits().get(2));
		assertEquals("commit 0", ((GraphNode) model.getSingleSelection()).getSubject());

		final List<String> warnings = new ArrayList<>();
		// This is queued before the call so that it runs once events are processed while the
		// warning is shown. It records the title of each visible shell and presses OK on it.
		Display.getDefault().asyncExec(() -> {
			for (Shell dialog : Display.getDefault().getShells()) {
				if (dialog.isVisible()) {
					warnings.add(dialog.getText());
					SwtTestSupport.click(dialog, "OK");
				}
			}
		});
		// "HEAD~1" is not a hash, so the only visible shell is expected to be the warning.
		details.selectCommitBySha("HEAD~1");
		assertEquals(List.of("Commit not valid"), warnings);
	}

	@Test
	void anUpdateStillRunsAfterAnEarlierOneFailed() {
		// With the synchronous executor, the first task's exception propagates out of schedule.
		// The test checks that the queue still accepts and runs the next task.
		final UpdateQueue queue = new UpdateQueue(Runnable::run);
		final List<String> ran = new ArrayList<>();
		assertThrows(IllegalStateException.class, () -> queue.schedule(() -> {
			throw new IllegalStateException("failed");
		}));
		queue.schedule(() -> ran.add("next"));
		assertEquals(List.of("next"), ran);
	}

	@Test
	void typingInTheGraphSelectsTheNextMatchingCommit() throws Exception {
		final LogGraphModel model = (LogGraphModel) show(load(B04GitTestSupport.repoWithCommits(dir, 3), false, null)).getGraphView();
		// Typing starts from "commit 2" at index 1. The typed text "commit 0" matches only the
		// commit at index 3.
		model.selectCommit(model.getCommits().get(1));

		for (char c : "commit 0".toCharArray()) {
			final Event key = new Event();
			key.character = c;
			// Each character is sent as a separate KeyDown event to the graph table's control.
			model.getGraphTable().getControl().notifyListeners(SWT.KeyDown, key);
		}
		assertEquals(List.of(model.getCommits().get(3)), model.getSelectedCommits());
	}

	/**
	 * Window acts as both the graph factory and the host. createGraphView stores the model so that
	 * getGraphView returns the same instance, and the refresh callbacks do nothing.
	 */
	private final class Window implements GraphViewFactory<LogGraphModel>, LogHost {
		private LogGraphModel model;

		@NotNull
		@Override
		public LogGraphModel createGraphView(@NotNull ShownGraph graph) {
			model = new LogGraphModel(false, graph, graph, new GraphPainter(), new LaneColoring(), new LaneColoring(), store, new Session(), this);
			return model;
		}

		@NotNull
		@Override
		public GraphHolder createGraphHolder(@NotNull LogGraphModel graphView, @NotNull ShownGraph graph, @NotNull TreeUpdater tree) {
			// The same gate is passed for both of the controller's last two parameters. It is tied
			// to shell::isDisposed.
			final ExecutionGate gate = new ExecutionGate(shell::isDisposed, new ProgressMonitor(shell));
			// norterex.Preferences is fully qualified because java.util.prefs.Preferences is
			// imported in this file.
			return new LogGraphController(true, graph, null, new GraphFilter(new norterex.Preferences(new Formats(DateFormat.getDateInstance()), store).getFilterSettings(), false), graphView,
			                              RefCache.createDefault(), new ViewConfig(store, "log.graph", SortOrder.asIs), false, null, tree, new SettingsRegistry(), new ColumnLayouter(),
			                              new LabelMeasurer(), CLIENTS, gate, gate);
		}

		@NotNull
		@Override
		public GraphView getGraphView() {
			return model;
		}

		@Override
		public void refreshActions() {
		}

		@Override
		public void refreshMenus() {
		}

		@NotNull
		@Override
		public Shell getShell() {
			return shell;
		}
	}
}
