/*
 * Exercises commit, branch-config and SVN-join behaviour against real temporary Git and local SVN
 * repositories, pumping the SWT display so that dialogs and queued callbacks can run on the test
 * thread. spinUntil drives the event loop until a condition holds. onDialog arms a polling timer
 * that finds the next visible shell with a given title, inspects or clicks it, then closes it. A
 * handler must be armed before the call that opens its dialog. The shared preferences node holds
 * choices such as "don't ask again" and is deleted after each test, so no test sees another's
 * answers.
 */
package norterex;

import static norterex.SwtTestSupport.click;
import static norterex.SwtTestSupport.findAll;

import static norterex.B04GitTestSupport.git;
import static norterex.B04GitTestSupport.repoWithCommits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

class B19Test {
	@TempDir
	Path dir;

	/**
	 * CommitCommand reads and writes its stored choices through a PreferenceStore on this node,
	 * which is why the node must be removed after every test.
	 */
	private final Preferences prefs = Preferences.userRoot().node("norterex-test-b19");
	/**
	 * Runnable::run is passed as the first argument, so any Runnable handed to it runs at once on
	 * the calling thread instead of on another thread.
	 */
	private final TaskRunner queue = new TaskRunner(Runnable::run, new ClientFactory(ConfigFactory.getDefault()), new ProgressMonitor(), new ChangeNotifier());

	@AfterEach
	void clearPreferences() throws Exception {
		// removeNode drops the node together with every key written during the test, including the
		// "don't ask" flag set by the unstaged-changes test.
		prefs.removeNode();
	}

	@Test
	void commitCommitsTheStagedFile() throws Exception {
		Path repo = repository();
		Files.writeString(repo.resolve("file.txt"), "staged");
		git(repo, "add", "file.txt");
		List<String> done = new ArrayList<>();

		// The final callback is the only signal of a finished commit, so the test waits for it
		// before reading the log.
		commitCommand(repo).commit(new RepoState(repo, ConfigFactory.getDefault()), new CommitOptions("second"), false, false, false, true, () -> done.add("done"));
		spinUntil(() -> !done.isEmpty());

		assertEquals(List.of("done"), done);
		assertEquals("second", git(repo, "log", "-1", "--format=%s"));
	}

	@Test
	void commitRefusesWhenOnlyUntrackedFilesChanged() throws Exception {
		Path repo = repository();
		Files.writeString(repo.resolve("new.txt"), "untracked");
		List<String> shown = new ArrayList<>();
		// The handler is armed before commit is called because the refusal dialog opens during
		// that call, and the timer must already be polling when it does.
		AtomicBoolean handled = onDialog(AppInfo.getTitle(), shell -> shown.addAll(texts(shell)));

		// Passing fail as the completion callback makes the test fail if the command goes ahead
		// and commits.
		commitCommand(repo).commit(new RepoState(repo, ConfigFactory.getDefault()), new CommitOptions("second"), false, false, false, true, () -> fail("committed"));
		spinUntil(handled::get);

		assertTrue(shown.contains("There is nothing to commit."), shown.toString());
		// repository() creates exactly one commit, so a count of "1" shows that nothing was added.
		assertEquals("1", git(repo, "rev-list", "--count", "HEAD"));
	}

	@Test
	void unstagedChangesAreCommittedAllOnceConfirmedAndThenWithoutAsking() throws Exception {
		Path repo = repository();
		Files.writeString(repo.resolve("other.txt"), "1");
		git(repo, "add", "other.txt");
		git(repo, "commit", "-q", "-m", "other");
		CommitCommand command = commitCommand(repo);
		RepoState state = new RepoState(repo, ConfigFactory.getDefault());

		Files.writeString(repo.resolve("file.txt"), "changed");
		Files.writeString(repo.resolve("other.txt"), "changed");
		// The first commit answers the dialog by ticking the first check-style button and choosing
		// to commit all changes. No handler is armed for the second commit, so it can only
		// complete if the stored answer is reused without asking.
		onDialog(AppInfo.getTitle(), shell -> {
			Button dontAsk = findAll(shell, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().orElseThrow();
			dontAsk.setSelection(true);
			// In SWT, setSelection alone sends no Selection event, so the listener that records
			// the choice is notified by hand.
			dontAsk.notifyListeners(SWT.Selection, new Event());
			click(shell, "Commit All Working Tree Changes");
		});
		List<String> done = new ArrayList<>();
		command.commit(state, new CommitOptions("all"), false, false, false, true, () -> done.add("all"));
		spinUntil(() -> done.size() == 1);
		assertEquals("all", git(repo, "log", "-1", "--format=%s"));
		// An empty porcelain status shows that both the modified file.txt and other.txt went into
		// the commit, not only staged content.
		assertEquals("", git(repo, "status", "--porcelain"));

		Files.writeString(repo.resolve("file.txt"), "again");
		Files.writeString(repo.resolve("other.txt"), "again");
		command.commit(state, new CommitOptions("again"), false, false, false, true, () -> done.add("again"));
		spinUntil(() -> done.size() == 2);
		assertEquals("again", git(repo, "log", "-1", "--format=%s"));
	}

	@Test
	void branchConfigCommandDeclaresTheBranchSection() throws Exception {
		Path repo = repository();
		GitRepository2 repository = new GitRepository2(repo, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);

		new BranchConfigCommand(repository).setBranchConfig(RefName.fromName("topic"));
		repository.close();

		// The section is written with the full ref name, so RefName.fromName("topic") produces
		// [branch "refs/heads/topic"].
		assertTrue(Files.readString(repo.resolve(".git/config")).contains("[branch \"refs/heads/topic\"]"));
	}

	@Test
	void detachedCloneJoinsHeadWithTheLatestSvnRevision() throws Exception {
		SVNURL url = svnRepository();
		Path repo = detachedClone(url);
		// The branch that the join creates is expected to be refs/heads/trunk, matching this
		// setting.
		git(repo, "config", "init.defaultBranch", "trunk");

		new DetachedCloneTask(cloneOwner(repo), new Repository3(repo, ConfigFactory.getDefault()), queue, new RepoState(repo, ConfigFactory.getDefault()), Revision.HEAD).start();
		// The task runs through the queue, so the test waits until HEAD names a branch again.
		spinUntil(() -> attached(repo));

		assertEquals("refs/heads/trunk", git(repo, "symbolic-ref", "HEAD"));
		assertEquals("hello from svn", Files.readString(repo.resolve("hello.txt")));
		// The local SVN repository holds a single commit, so Revision.HEAD resolves to r1, and the
		// commit message ends with the git-svn-id trailer for url@1.
		assertTrue(git(repo, "log", "-1", "--format=%B").endsWith("git-svn-id: " + url + "@1"));
	}

	@Test
	void detachedJoinUsesItsMessageAndRefusesAMissingRevision() throws Exception {
		SVNURL url = svnRepository();
		Path repo = detachedClone(url);
		Repository3 repository = new Repository3(repo, ConfigFactory.getDefault());
		RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		JoinContext join = new JoinContext(cloneOwner(repo), "Joined");
		List<String> shown = new ArrayList<>();
		AtomicBoolean handled = onDialog("SVN Repository", shell -> shown.addAll(texts(shell)));

		// The SVN repository only has r1, so r5 is refused with a dialog. The absence of hello.txt
		// shows that nothing was checked out before the refusal.
		new DetachedJoinTask(join, repository, queue, state, Revision.of(5)).start();
		spinUntil(handled::get);
		assertTrue(shown.contains("Revision r5 does not exist."), shown.toString());
		assertFalse(Files.exists(repo.resolve("hello.txt")));

		// The same JoinContext is reused with a valid revision, and its "Joined" message becomes
		// the commit subject.
		new DetachedJoinTask(join, repository, queue, state, Revision.of(1)).start();
		spinUntil(() -> attached(repo));
		assertEquals("Joined", git(repo, "log", "-1", "--format=%s"));
	}

	@Test
	void svnJoinActionJoinsAndFetchesButNotDuringARebase() throws Exception {
		Path repo = repository();
		List<Object> calls = new ArrayList<>();
		ActionHost host = new ActionHost() {
			@Override
			public JobQueue getJobQueue() {
				return queue;
			}

			@Override
			public ProgressMonitor getDialogOwner() {
				return new ProgressMonitor();
			}
		};
		// Both callbacks append to calls, so the expected list fixes their order: the repository
		// path arrives first, then the completion message.
		SvnJoinAction action = new SvnJoinAction(new Repository3(repo, ConfigFactory.getDefault()), UrlFactory.of("svn/trunk"), new ClientFactory(ConfigFactory.getDefault()),
				calls::add, new ActionConfig() { }, host, calls::add, () -> new JoinUrl("file:///svn"));
		OutputSink sink = new OutputSink();

		// describe returns the label and writes the formatted URL into the sink as an emphasized
		// piece.
		assertEquals("Finish Clone", action.describe(sink));
		assertTrue(sink.getPieces().contains(new OutputSink.Piece(UrlDisplay.format(UrlFactory.of("svn/trunk")), TextStyle.EMPHASIZED)));
		action.invoke();
		spinUntil(() -> calls.size() == 2);
		assertEquals(List.of(repo, "Completed cloning of " + UrlDisplay.format(UrlFactory.of("svn/trunk")) + "."), calls);

		calls.clear();
		// An existing .git/rebase-merge directory makes the repository look like a rebase is in
		// progress, so the second invoke must show the refusal dialog and call neither callback.
		Files.createDirectories(repo.resolve(".git/rebase-merge"));
		List<String> shown = new ArrayList<>();
		AtomicBoolean handled = onDialog("SVN Repository", shell -> shown.addAll(texts(shell)));
		action.invoke();
		spinUntil(handled::get);
		assertTrue(shown.contains("Joining is not possible while repository is in merging or rebasing state."), shown.toString());
		assertEquals(List.of(), calls);
	}

	private Path repository() throws Exception {
		// A single commit is enough for every test. A user name and email are set so that commits
		// made by git or by the code under test do not fail for lack of an identity.
		Path repo = repoWithCommits(dir.resolve("repo"), 1);
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.com");
		return repo;
	}

	private CommitCommand commitCommand(Path repo) {
		PreferenceStore store = new PreferenceStore(prefs);
		// The last argument opens the settings; it fails the test if any commit path tries to do
		// so.
		return new CommitCommand(new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier()), queue, new CommitSettings(store), new Runner(store), () -> fail("settings opened"));
	}

	private CloneOwner cloneOwner(Path repo) {
		return new CloneOwner(new Repository3(repo, ConfigFactory.getDefault()), commitCommand(repo), queue);
	}

	private SVNURL svnRepository() throws Exception {
		// The repository is created under the test's temporary directory and addressed through a
		// file-based SVN URL.
		SVNURL url = SVNRepositoryFactory.createLocalRepository(dir.resolve("svn").toFile(), true, false);
		SVNRepository svn = SVNRepositoryFactory.create(url);
		// The editor calls follow the SVN commit-editor protocol: open root, add file, send its
		// delta, close the file with the returned checksum, close the directory, then closeEdit,
		// which commits r1. Changing this order breaks the commit.
		ISVNEditor editor = svn.getCommitEditor("hello", null);
		editor.openRoot(-1);
		editor.addFile("hello.txt", null, -1);
		editor.applyTextDelta("hello.txt", null);
		String checksum = new SVNDeltaGenerator().sendDelta("hello.txt", new ByteArrayInputStream("hello from svn".getBytes(StandardCharsets.UTF_8)), editor, true);
		editor.closeFile("hello.txt", checksum);
		editor.closeDir();
		editor.closeEdit();
		svn.closeSession();
		return url;
	}

	private Path detachedClone(SVNURL url) throws Exception {
		Path repo = repository();
		git(repo, "config", "svn-remote.svn.url", url.toString());
		// --detach leaves HEAD on the same commit but off any branch, which is the state the join
		// tasks start from.
		git(repo, "checkout", "-q", "--detach");
		return repo;
	}

	/**
	 * Events are dispatched until the condition holds, and the thread sleeps 5 ms whenever the
	 * queue is empty. After 20 seconds the assertion fails with "timed out". The last loop drains
	 * any events still queued, so callbacks posted just before the condition became true run
	 * before the test asserts.
	 */
	private static void spinUntil(BooleanSupplier done) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				sleep();
			}
		}
		while (display.readAndDispatch()) {
		}
	}

	private static boolean attached(Path repo) {
		try {
			// When on a branch, .git/HEAD holds "ref: refs/heads/…"; when detached it holds a bare
			// hash, so the prefix tells the two states apart.
			return Files.readString(repo.resolve(".git/HEAD")).startsWith("ref:");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The timer fires only while something pumps the display, either spinUntil or the modal loop
	 * of the open dialog. Each tick checks every shell, and on no match it re-arms itself 20 ms
	 * later. The callback may itself close the shell by clicking a button, so close is only called
	 * if the shell is still alive. handled becomes true only after a matching shell was processed.
	 */
	private static AtomicBoolean onDialog(String title, Consumer<Shell> user) {
		Display display = Display.getDefault();
		AtomicBoolean handled = new AtomicBoolean();
		display.timerExec(20, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						user.accept(shell);
						if (!shell.isDisposed()) {
							shell.close();
						}
						handled.set(true);
						return;
					}
				}
				display.timerExec(20, this);
			}
		});
		return handled;
	}

	/**
	 * Only Label texts are collected, so button captions are not in the result that the tests
	 * search for messages.
	 */
	private static List<String> texts(Shell shell) {
		List<String> texts = new ArrayList<>();
		for (Label label : findAll(shell, Label.class)) {
			texts.add(label.getText());
		}
		return texts;
	}


}
