/*
 * Drives the clone wizard and the open-repository page through their real SWT widgets. Controls
 * are found by walking the widget tree by type and style, and text is set on them directly.
 * Selection events are fired by hand, and the display loop is pumped until the wizard's
 * asynchronous steps finish. Dialogs that block the calling code are answered from display timers.
 * The tests cover cloning a file URL, refusing a busy target or a plain directory, and adding an
 * existing repository or initialising a new one.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B23Test {
	@TempDir
	Path temp;

	private static PreferenceStore preferences() {
		// Names the node with System.nanoTime() so separate calls normally get separate stored
		// histories.
		return new PreferenceStore(Preferences.userRoot().node("norterex-b23-test-" + System.nanoTime()));
	}

	/**
	 * Dispatches events until the condition holds, failing after 30 seconds. When no event is
	 * pending, a 20 ms no-op timer is queued before sleeping, so sleep always wakes and the
	 * condition is checked again even if nothing else posts an event.
	 */
	static void pumpUntil(BooleanSupplier condition) {
		final Display display = Display.getDefault();
		final long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	/**
	 * Collects matching controls depth-first, each parent before its children in getChildren
	 * order, so list indexes follow the widget tree. A style mask matches only when all its bits
	 * are set, so 0 matches every control of the type.
	 */
	private static <T extends Control> List<T> find(Control control, Class<T> type, int style, List<T> found) {
		if (type.isInstance(control) && (control.getStyle() & style) == style) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				find(child, type, style, found);
			}
		}
		return found;
	}

	/**
	 * Sets every radio's selection before notifying any of them, so each listener sees the final
	 * state of the group. Setting the selection in code fires no event on its own.
	 */
	private static void choose(List<Button> radios, int index) {
		for (int i = 0; i < radios.size(); i++) {
			radios.get(i).setSelection(i == index);
		}
		for (Button radio : radios) {
			radio.notifyListeners(SWT.Selection, new Event());
		}
	}

	/**
	 * Builds the wizard with git at /usr/bin/git, "main" as the only branch name and empty
	 * callbacks. create() builds the shell, which must exist before find can search it.
	 */
	static CloneRepositoryAction wizard(Path target, CloneHistory history) {
		final GitExecutable git = new GitExecutable(Path.of("/usr/bin/git"), new DaemonExecutor(), ProcessHandle::new, g -> {
		});
		final CloneRepositoryAction action = new CloneRepositoryAction(null, target, new RemoteRef(), () -> git, history, new RevisionSource() {
		}, List.of("main"), true, false, new Notifier() {
		}, monitor -> {
		}, new ConfigSettings(new ConfigNode()), new DaemonExecutor(), new ProgressMonitor());
		action.create();
		return action;
	}

	/**
	 * The first combo is the URL field; performAction only starts moving to the clone step, so the
	 * display is pumped until that step is current.
	 */
	private static void reachCloneStep(CloneRepositoryAction action, String url) {
		find(action.getShell(), Combo.class, 0, new ArrayList<>()).get(0).setText(url);
		action.performAction();
		pumpUntil(() -> action.getCurrentStep() instanceof CloneStep);
	}

	@Test
	void clonesFileUrlIntoTargetAndRemembersIt() throws Exception {
		final Path source = B04GitTestSupport.repoWithCommits(temp.resolve("source"), 2);
		final Path target = temp.resolve("clones/copy");
		final CloneHistory history = new CloneHistory(preferences(), new ConfigNode());
		final CloneRepositoryAction action = wizard(target, history);
		final String url = source.toUri().toString();

		reachCloneStep(action, url);
		// The second performAction starts the clone itself, which also finishes asynchronously.
		action.performAction();
		pumpUntil(action::isFinished);

		assertEquals(0, action.getStatusCode());
		assertEquals("content 1", Files.readString(target.resolve("file.txt")));
		assertEquals(B04GitTestSupport.git(source, "rev-parse", "HEAD"), B04GitTestSupport.git(target, "rev-parse", "HEAD"));
		// The cloned URL is expected first in the remembered list, and the wizard is expected to
		// dispose itself once it succeeds.
		assertEquals(url, history.getLastClonedUrls().get(0));
		assertTrue(action.isDisposed());
	}

	@Test
	void cloneRefusesNonEmptyTargetAndNonRepositoryPath() throws Exception {
		final Path source = B04GitTestSupport.repoWithCommits(temp.resolve("source"), 1);
		final Path target = Files.createDirectories(temp.resolve("busy"));
		Files.writeString(target.resolve("other.txt"), "x");
		final CloneRepositoryAction action = wizard(target, new CloneHistory(preferences(), new ConfigNode()));
		final List<Button> radios = find(action.getShell(), Button.class, SWT.RADIO, new ArrayList<>());
		// The second radio switches the source to a local repository, whose path goes in the
		// second combo; a directory with no repository must leave the invalid-repository message.
		choose(radios, 1);
		final Path plain = Files.createDirectories(temp.resolve("plain"));
		find(action.getShell(), Combo.class, 0, new ArrayList<>()).get(1).setText(plain.toString());
		action.performAction();
		assertEquals(CloneTexts.invalidLocalRepositoryMessage(), action.getMessage());

		// Switching back to the URL source with a file in the target must stop at the clone step
		// with a "not empty" message. The wizard is then still open, so the test closes it.
		choose(radios, 0);
		reachCloneStep(action, source.toUri().toString());
		action.performAction();
		assertTrue(action.getMessage().contains("not empty"), action.getMessage());
		assertFalse(action.isFinished());
		action.close();
	}

	@Test
	void openPageAddsRepositoryAndInitialisesNewOne() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(temp.resolve("repo"), 1);
		final Path fresh = Files.createDirectories(temp.resolve("fresh"));
		final RecentRepositories recent = new RecentRepositories(preferences(), new ConfigNode());
		final ConfigFactory git = new ConfigFactory(Path.of("/usr/bin/git"));

		// First an existing repository given by its .git directory, then an empty directory that
		// needs initialising.
		for (Path path : List.of(repo.resolve(".git"), fresh)) {
			final OpenRepositoryPage page = new OpenRepositoryPage(git, new RepositoryRegistry(), recent, id -> id.toString(), new WindowHost() {
			}, new ProgressMonitor());
			final Control content = page.createControl(page.getShell());
			find(content, Combo.class, 0, new ArrayList<>()).get(0).setText(path.toString());
			final Display display = Display.getDefault();
			// 200 ms later, this timer presses the first visible "Initialize" push button in any
			// shell and returns. If no such button is shown, it does nothing.
			display.timerExec(200, () -> {
				for (Shell shell : display.getShells()) {
					for (Button button : find(shell, Button.class, SWT.PUSH, new ArrayList<>())) {
						if (shell.isVisible() && "Initialize".equals(button.getText())) {
							button.notifyListeners(SWT.Selection, new Event());
							return;
						}
					}
				}
			});
			page.finish();
			// The fresh directory must now hold .git. The existing path is itself the .git
			// directory, so it must hold objects.
			assertTrue(Files.isDirectory(path.resolve(path == fresh ? ".git" : "objects")));
			// The page is expected to report the work tree, not the .git path it was given.
			assertEquals(path == fresh ? fresh : repo, page.getRepositoryPath());
		}
		// Recent paths are expected newest first.
		assertEquals(List.of(fresh, repo), recent.getPaths());
	}
}
