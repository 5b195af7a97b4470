/*
 * Opens Logs and compare windows directly in an application context built here and checks the
 * commits and texts they show. main creates the display on the main thread, builds the context on
 * a worker thread and posts the window opening back to the display thread. A self-rescheduling
 * poll every 100 ms gathers each shell's table rows and StyledTexts into one text, selecting the
 * target row when an extra argument is given. Once the expected text appears or 30 seconds pass it
 * prints the text and disposes the display, which ends the event loop at the end of main.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import com.miratra.norterex.AppContext;
import com.miratra.norterex.LocaleOptions;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Log of a file and of a directory, and the compare window, in a JVM of its own.
 */
public class B63FileLogTest {
	@Test
	public void fileAndDirectoryLogsListTheCommitsThatChangedThem(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 4);
		Files.writeString(Files.createDirectories(repo.resolve("sub")).resolve("s.txt"), "s");
		B04GitTestSupport.git(repo, "add", "sub");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "sub");

		final String lines = B46StartTest.start(dir, repo, B63FileLogTest.class, false);

		// Newest first; only commits that changed the path are listed, so the sub commit is absent
		// from file.txt's Log and is the only entry of sub's.
		assertTrue(lines.contains("file.txt [repo] - Log: commit 3, commit 2, commit 1, commit 0,\n"), lines);
		assertTrue(lines.contains("sub [repo] - Log: sub,\n"), lines);
	}

	@Test
	public void compareOfAModifiedFileShowsBothSides(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		Files.writeString(repo.resolve("file.txt"), "content 0\nadded");

		final String lines = B46StartTest.start(dir, repo, B63FileLogTest.class, false, "compare");

		// The committed side holds "content 0", the working tree side adds the new line.
		assertTrue(lines.contains("[file.txt (Working Tree)] - File Compare: content 0, content 0\nadded,\n"), lines);
	}

	@Test
	public void selectingAFileOfACommitShowsItsDiff(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 3);

		final String lines = B46StartTest.start(dir, repo, B63FileLogTest.class, false, "diff");

		assertTrue(lines.contains(" content 1, content 2,"), lines);
	}

	@Test
	public void compareWithRevisionComparesTheChosenFileWithTheRevisionInTheCompareWindow(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);

		final String lines = B46StartTest.start(dir, repo, B60RepositoryMenusTest.class, false, "Open/Compare With Revision", "^", "=HEAD~1", "!OK", "?");

		assertTrue(lines.contains("[file.txt (Working Tree)] - File Compare: content 0 content 1"), lines);
	}

	/**
	 * Opens the Logs of file.txt and sub of the repository, or with "compare" the compare of file.txt with HEAD, or with "diff" selects file.txt of commit 2, prints
	 * the commits each Log lists or the sides compared, then ends.
	 */
	public static void main(String[] args) throws Exception {
		// Created on the main thread, which makes it the UI thread whose loop runs at the end of
		// main.
		final Display display = Display.getDefault();
		final UserProfile profile = new UserProfile(UserProfile.getConfigDirectory(), new PreferenceStore(java.util.prefs.Preferences.userRoot().node("norterex")), new LicenseManager(License.FREE));
		new Thread(() -> {
			// Empty lambdas and no-op anonymous implementations satisfy the context's remaining
			// dependencies.
			final AppContext app = new AppContext(ConfigStore.userOf(ConfigStore.systemOf(ConfigStore.superOf(GitConfig.DEFAULT), GitConfig.DEFAULT), GitConfig.DEFAULT),
			                                      new LicenseManager(License.FREE), checker -> { }, WindowFactory.DEFAULT, new SettingsStore() {
			}, profile, new LicenseChecker() {
			}, 0, new HashMap<>(), new DaemonExecutor(), () -> { }, new LocaleOptions() {
				public String getLocale() {
					return null;
				}

				public boolean useChinaPrefix() {
					return false;
				}

				public boolean isChinaRegion() {
					return false;
				}

				public void register(LicenseChecker license) {
				}

				public void setCurrent(ProgressMonitor monitor) {
				}
			}, (log, monitor) -> { }, display);
			profile.attach(app);
			// Windows must be created on the display thread, so the worker posts their opening.
			display.asyncExec(() -> {
				if (args.length > 1 && args[1].equals("compare")) {
					CompareWindows.selection(app.getController(), new ProgressMonitor()).showDiff(new RepoRef(Path.of(args[0]), UrlFactory.of("file.txt")), null, DiffKind.HEAD_TO_WORKING_TREE);
				} else {
					LogView.open(app.getController(), Path.of(args[0]), "file.txt");
					// With no extra argument both Logs open; "diff" opens only file.txt's Log.
					if (args.length == 1) {
						LogView.open(app.getController(), Path.of(args[0]), "sub");
					}
				}
			});
		}).start();
		final long end = System.currentTimeMillis() + 30000;
		// A one-element array lets the lambda reschedule itself.
		final Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			final StringBuilder out = new StringBuilder();
			for (Shell shell : display.getShells()) {
				for (Table table : SwtTestSupport.findAll(shell, Table.class)) {
					for (TableItem item : table.getItems()) {
						// With an extra argument, a row for commit 2 or file.txt is selected and
						// announced once; the index check stops repeated events on later polls.
						if (args.length > 1 && (item.getText(1).equals("commit 2") || item.getText().equals("file.txt")) && table.getSelectionIndex() != table.indexOf(item)) {
							table.setSelection(item);
							final Event event = new Event();
							event.item = item;
							table.notifyListeners(SWT.Selection, event);
						}
						if (!item.getText(1).isEmpty()) {
							// The shell title is written once as a header, giving for example
							// "file.txt [repo] - Log: commit 3, commit 2,".
							out.append(out.indexOf(shell.getText()) < 0 ? "\n" + shell.getText() + ":" : "").append(' ').append(item.getText(1)).append(',');
						}
					}
				}
				// StyledText contents are gathered only from compare windows, or from every shell
				// when an extra argument is given.
				for (StyledText text : shell.getText().endsWith("Compare") || args.length > 1 ? SwtTestSupport.findAll(shell, StyledText.class) : List.<StyledText>of()) {
					out.append(out.indexOf(shell.getText()) < 0 ? "\n" + shell.getText() + ":" : "").append(' ').append(text.getText()).append(',');
				}
			}
			// && binds tighter than ||, so the poll ends when both Logs are filled, when the
			// compare shows "added,", when the diff shows both contents, or at the deadline.
			if (out.indexOf("sub,") >= 0 && out.indexOf("commit 0") >= 0 || out.indexOf("added,") >= 0 || out.indexOf(" content 1, content 2,") >= 0 || System.currentTimeMillis() > end) {
				System.out.println(out);
				display.dispose();
			} else {
				display.timerExec(100, poll[0]);
			}
		};
		display.timerExec(100, poll[0]);
		while (!display.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
