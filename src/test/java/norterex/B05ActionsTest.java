/*
 * Tests UI actions and helpers through hand-written fakes instead of a live repository view.
 * TestRepo implements Repo with package-private fields that each test sets to steer what an action
 * sees. TestSink records each ResultSink call as a string for the assertions to compare. The tests
 * cover enablement and invocation of branch selection, refresh, merge, history clearing, dropping
 * on refs, the ref file runner, rebase output parsing, evaluation reset and the background task
 * runner, and several reuse factories from B05GitJobsTest.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B05ActionsTest {
	/**
	 * The assertions expect this RepoRef to print as /repo inside the strings TestSink records.
	 */
	private static final RepoRef REF = new RepoRef(Path.of("/repo"));

	@TempDir
	Path dir;

	@Test
	void branchSelectShowsTheRepositoryOrJustTheMainWindow() {
		TestRepo repo = new TestRepo();
		TestSink sink = new TestSink();
		BranchSelectAction action = new BranchSelectAction(repo, sink);
		assertTrue(action.isEnabled());

		// No repository state is set yet, so the action is expected only to bring up the main
		// target, with activate true.
		action.invoke();
		assertEquals(List.of("target main true"), sink.calls);

		// Once a state exists, the same action selects that repository on the main target instead.
		repo.state = new RepoState(REF.getLocation(), ConfigFactory.getDefault());
		action.invoke();
		assertEquals("select /repo main", sink.calls.get(1));
	}

	@Test
	void refreshShowsTheRepositoryInTheLog() {
		TestRepo repo = new TestRepo();
		repo.state = new RepoState(REF.getLocation(), ConfigFactory.getDefault());
		TestSink sink = new TestSink();
		new RefreshTask(repo, sink).invoke();
		assertEquals(List.of("select /repo log"), sink.calls);
	}

	@Test
	void mergeLogMergesTheSelectedRefOrElseTheSingleSelectedCommit() {
		TestRepo repo = new TestRepo();
		repo.state = new RepoState(REF.getLocation(), ConfigFactory.getDefault());
		// The selection flag makes hasSelection true, and mergeRef supplies a branch ref whose
		// commit hash is "abc".
		repo.selection = true;
		repo.mergeRef = new MergeRef("refs/heads/topic", () -> "abc");
		List<String> merges = new ArrayList<>();
		MergeService service = (state, commit, source, name, owner, log) -> merges.add(commit.getHash() + " " + source + " " + name);
		MergeLogNodeHandler action = new MergeLogNodeHandler(service, repo, B05GitJobsTest.services());
		assertTrue(action.isEnabled());
		assertTrue(action.isVisible());
		action.invoke();
		// For a ref, the source text is built from the short name, "branch 'topic'", and the full
		// ref name is passed as the name.
		assertEquals("abc branch 'topic' refs/heads/topic", merges.get(0));

		repo.mergeRef = null;
		repo.commits = new CommitSet(List.of(() -> "a", () -> "b"), null);
		// With no merge ref, two selected commits are expected to disable and hide the action.
		// updateState is called after each change to the fake so the action reads it again.
		action.updateState();
		assertFalse(action.isEnabled());
		assertFalse(action.isVisible());

		repo.commits = new CommitSet(List.of(() -> "def"), null);
		action.updateState();
		action.invoke();
		// For a single commit, the source reads "commit 'def'" and the name is the hash itself.
		assertEquals("def commit 'def' def", merges.get(1));
	}

	@Test
	void clearHistoryIsEnabledByEntriesAndClearsThem() throws Exception {
		// The node name carries nanoTime so runs do not share stored history, and the finally
		// block removes the node even when an assertion fails.
		Preferences node = Preferences.userRoot().node("norterex-test-" + System.nanoTime());
		try {
			Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
			HistoryStore store = new HistoryStore(node);
			// An empty preferences node gives no entries, so the action starts disabled.
			assertFalse(new ClearHistoryAction(repository, store).isEnabled());

			// History is keyed by the repository's absolute, normalised directory path, so the
			// entry must be written under that same string to count.
			node.put(dir.toAbsolutePath().normalize().toString(), "a\nb");
			ClearHistoryAction action = new ClearHistoryAction(repository, store);
			assertTrue(action.isEnabled());
			action.invoke();
			assertTrue(store.getEntries(repository).isEmpty());
		} finally {
			node.removeNode();
		}
	}

	@Test
	void dropOnARefOffersGroupActionsAndItemActionsForItsOwnBranch() {
		TestRepo view = new TestRepo();
		List<Object> performed = new ArrayList<>();
		// Each factory returns one labelled string, so the performed list shows which factory ran
		// and how many elements it got.
		RefDropSink sink = new RefDropSink() {
			public List createGroupActions(List groups, RefDropInfo ref, CommitSet commits) {
				return List.of("group " + groups.size() + " " + ref.getLabel());
			}

			public List createItemActions(List items, RefDropInfo ref, CommitSet commits) {
				return List.of("items " + items.size());
			}

			public void perform(List actions) {
				performed.addAll(actions);
			}
		};
		DropTargetHandler handler = new DropTargetHandler(sink, view);
		RefNode main = B05GitJobsTest.refNode(REF, RefName.of("refs/heads/main"));
		DropGroup group = new DropGroup() {
		};
		DropItem item = new DropItem() {
		};
		NodeWrapper wrapped = () -> item;

		// No dragged commits are set yet, so even a valid ref target is refused.
		assertFalse(handler.canDrop(main, List.of(group), false, null));
		view.dragged = new CommitSet(List.of(() -> "a"), RefName.of("refs/heads/other"));
		// The target must be a ref node; an arbitrary drop element is refused.
		assertFalse(handler.canDrop(new DropElement() {
		}, List.of(group), false, null));
		// More than one group is refused.
		assertFalse(handler.canDrop(main, List.of(group, group), false, null));
		// A list holding only a wrapped item is refused as well.
		assertFalse(handler.canDrop(main, List.of(wrapped), false, null));

		view.dragged = new CommitSet(List.of(() -> "a"), RefName.of("refs/heads/main"));
		// The dragged commits name the target's own branch main, so the drop goes through. The
		// group goes to the group factory, and both the wrapped and the plain item reach the item
		// factory, giving "items 2".
		handler.drop(main, List.of(group, wrapped, item), null, false, null);
		assertEquals(List.of("group 1 main", "items 2"), performed);
	}

	@Test
	void refFileRunnerOpensOpenableEntriesAndTrackedRepositories() {
		// This entry points at the temp directory, which exists; the next one points at a child
		// that was never created.
		TreeEntry file = new TreeEntry("file", null, null);
		file.setLocation(dir.toFile());
		TreeEntry missing = new TreeEntry("gone", null, null);
		missing.setLocation(new File(dir.toFile(), "gone"));
		UrlFactory url = UrlFactory.of("upstream");
		// The lookup resolves only the one tracked URL, to the existing entry, and returns null
		// for any other.
		Repositories repositories = u -> u.equals(url) ? file : null;
		RefFileRunner runner = new RefFileRunner(new RangeOptions() {
		}, () -> repositories, null, B05GitJobsTest.services());

		TestRepo node = new TestRepo();
		node.repository = new Repository3(dir, ConfigFactory.getDefault());
		node.entry = file;
		// With an entry present, the test expects the answer to follow whether its location
		// exists.
		assertTrue(runner.shouldProcess(node));
		node.entry = missing;
		assertFalse(runner.shouldProcess(node));

		node.entry = null;
		// Without an entry, the tracking URL is resolved through the repositories lookup instead.
		node.tracking = new TrackingInfo(TrackingKind.SECONDARY, url);
		node.refName = RefName.DEFAULT;
		assertTrue(runner.shouldProcess(node));
		node.refName = RefName.of("refs/heads/main");
		// The tracked path is accepted only for RefName.DEFAULT, not for a branch ref.
		assertFalse(runner.shouldProcess(node));

		node.refName = RefName.DEFAULT;
		node.repository = null;
		// Without a repository the node is refused, even when the other inputs would pass.
		assertFalse(runner.shouldProcess(node));
	}

	@Test
	void rebaseProgressLinesBecomeProgressAndOthersGoToTheReporter() {
		List<String> reported = new ArrayList<>();
		List<String> progress = new ArrayList<>();
		Reporter reporter = new Reporter() {
			@Override
			public void report(String message) {
				reported.add(message);
			}
		};
		ClientFlags flags = new ClientFlags() {
			public boolean isCancelled() {
				return false;
			}

			@Override
			public void setSelection(long done, long total) {
				progress.add(done + "/" + total);
			}
		};
		RebaseProgressParser parser = new RebaseProgressParser(reporter, flags);

		// "(3/7)" becomes progress 2/7, one less than the shown step. "(5/7)" gives 4/7 the same
		// way.
		parser.onOutput("Rebasing (3/7)");
		// "(4/8)" carries a total other than 7 and is expected in reported, not as progress.
		parser.onOutput("Rebasing (4/8)");
		// A step of 0, a step above the total, a non-number, trailing text and an empty step are
		// all expected to reach the reporter unchanged.
		parser.onOutput("Rebasing (0/7)");
		parser.onOutput("Rebasing (8/7)");
		parser.onOutput("Rebasing (x/7)");
		parser.onOutput("Rebasing (4/7) ");
		parser.onOutput("Rebasing (/7)");
		parser.onOutput("Rebasing (5/7)");
		// This editor message is expected to be dropped, while the following error line is
		// reported.
		parser.onError("There was a problem with the editor 'git-irebase.sh'");
		parser.onError("error: could not apply");

		assertEquals(List.of("2/7", "4/7"), progress);
		assertEquals(List.of("Rebasing (4/8)", "Rebasing (0/7)", "Rebasing (8/7)", "Rebasing (x/7)", "Rebasing (4/7) ", "Rebasing (/7)", "error: could not apply"), reported);
	}

	@Test
	void resetEvaluationIsOnlyThereDuringTheEvaluation() {
		List<String> resets = new ArrayList<>();
		// A one-element array lets the anonymous service read a flag the test changes later.
		boolean[] evaluation = {false};
		LicenseService licenses = new LicenseService() {
			public boolean isEvaluation() {
				return evaluation[0];
			}

			public void resetEvaluation() {
				resets.add("reset");
			}
		};
		RefreshTask2 licensed = new RefreshTask2(new Services(licenses));
		// Outside the evaluation the task is hidden and off, and running it does not reset.
		assertFalse(licensed.isVisible());
		assertEquals(CommandState.off, licensed.getState());
		licensed.run();
		assertTrue(resets.isEmpty());

		evaluation[0] = true;
		// A new task is built after the flag changes, and its run calls resetEvaluation exactly
		// once.
		new RefreshTask2(new Services(licenses)).run();
		assertEquals(List.of("reset"), resets);
	}

	@Test
	void backgroundTasksHandTheirResultsToTheUiThread() {
		Display display = Display.getDefault();
		// Runnable::run makes the runner execute each submitted task at once on the calling
		// thread.
		BackgroundTaskRunner runner = new BackgroundTaskRunner(Runnable::run);
		List<String> ran = new ArrayList<>();

		// The first task fails and the second returns no follow-up; neither may add to ran. Only
		// the third returns a callback, which records whether it ran on the display thread.
		runner.submitTask((flags, protocols) -> {
			throw new TaskException(new GitException("failed"));
		});
		runner.submitTask((flags, protocols) -> null);
		runner.submitTask((flags, protocols) -> monitor -> ran.add(Thread.currentThread() == display.getThread() ? "ui" : "other"));

		// The callback arrives through the display's event queue, so events are pumped for up to
		// five seconds. sleep stops the loop spinning while the queue is empty.
		long end = System.currentTimeMillis() + 5000;
		while (ran.isEmpty() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		assertEquals(List.of("ui"), ran);
	}

	/**
	 * Each method records its arguments as one string, so tests compare the exact sequence of
	 * calls.
	 */
	static final class TestSink implements ResultSink {
		final List<String> calls = new ArrayList<>();

		public void select(RepoRef repository, Target target) {
			calls.add("select " + repository + " " + target);
		}

		public void selectTarget(Target target, boolean activate) {
			calls.add("target " + target + " " + activate);
		}

		public void update(List paths, FileUpdate update, boolean recursive) {
			calls.add("update " + paths + " " + update);
		}

		public void accept(RepoState repository, RefSummary summary) {
			calls.add("accept " + repository.getDirectory());
		}
	}

	/**
	 * Each field feeds the Repo method of the same role. Every focused variant ignores its flag,
	 * and isOpen and isLoaded depend only on whether state is set.
	 */
	static final class TestRepo implements Repo {
		RepoState state;
		MergeRef mergeRef;
		boolean selection;
		RefNode selectedRef;
		CommitSet commits = new CommitSet(List.of(), null);
		CommitSet dragged;
		RefName refName;
		TrackingInfo tracking;
		Repository3 repository;
		TreeEntry entry;
		List<FileChange> fileChanges = List.of();
		GraphNode node;

		public RepoState findState(boolean focused) {
			return state;
		}

		public RepoState getState(boolean focused) {
			return state;
		}

		public GraphNode getSelectedNode() {
			return node;
		}

		public void selectNode(GraphNode node) {
			this.node = node;
		}

		public MergeRef findRef(boolean focused, boolean mergeable) {
			return mergeRef;
		}

		public ProgressMonitor getOwner() {
			// A new monitor is returned on every call, so callers never share one.
			return new ProgressMonitor();
		}

		public RefName getRefName(boolean focused) {
			return refName;
		}

		public TrackingInfo getTrackingInfo() {
			return tracking;
		}

		public Repository3 getRepository() {
			return repository;
		}

		public TreeNodeData getData() {
			// The lambda reads the entry field when it is called, so a test can swap entries after
			// the action has fetched the data.
			return () -> entry;
		}

		public boolean hasSelection(boolean focused) {
			// Either the plain flag or a selected ref counts as a selection.
			return selection || selectedRef != null;
		}

		public RefNode getSelectedRef(boolean focused) {
			return selectedRef;
		}

		public CommitSet getCommits(boolean focused) {
			return commits;
		}

		public CommitSet getDraggedCommits(boolean focused) {
			return dragged;
		}

		public boolean isOpen() {
			return state != null;
		}

		public boolean isBroken() {
			return false;
		}

		public boolean isLoaded(boolean focused) {
			return state != null;
		}

		public LogSnapshot getSnapshot() {
			return new LogSnapshot(null);
		}

		public List<LogCommitItem> getSelectedItems() {
			return List.of();
		}

		public RepoLocation getLocation() {
			// This throws if state is null, so only tests that set a state may reach it.
			return new RepoLocation(state.getDirectory());
		}

		public List<FileChange> getSelectedFileChanges() {
			return fileChanges;
		}

		public FileChange getFocusedFileChange() {
			return null;
		}
	}
}
