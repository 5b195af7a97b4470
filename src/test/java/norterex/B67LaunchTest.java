/*
 * Launches the program in its own JVM with a folder, a clone link or a repository as the only
 * argument, then checks the window titles and combo texts that process prints back. Each JUnit
 * test builds a temporary repository and hands it to B46StartTest.start. main polls the SWT
 * display until the expected text shows or time runs out.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program on a launch argument in a JVM of its own and reads the windows it opens.
 */
public class B67LaunchTest {
	@Test
	public void aFolderInsideARepositoryOpensTheRepositoryWithTheLicenceMarkedInItsTitle(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		// The argument is a subfolder, so the expected title names the enclosing repository, not
		// the folder itself.
		final Path sub = Files.createDirectories(repo.resolve("sub"));
		final String lines = B46StartTest.start(dir, repo, B67LaunchTest.class, false, sub.toString(), "[" + repo + "]");

		assertTrue(lines.contains("shell: repo - [" + repo + "] - NorteRex - Non-commercial use only\n"), lines);
	}

	@Test
	public void theCloneUrlFillsTheWizard(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		final String url = repo.toUri().toString();
		final String lines = B46StartTest.start(dir, repo, B67LaunchTest.class, false, "norterex://cloneRepo/" + url, "combo: " + url);

		assertTrue(lines.contains("shell: Clone\n"), lines);
	}

	@Test
	public void aCommercialAddressShowsTheCommercialUseNotice(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		// Sets a company-domain user.email in the repository config. The launch is then expected
		// to raise the Commercial Usage window.
		B04GitTestSupport.git(repo, "config", "user.email", "dev@acme-corp.com");
		final String lines = B46StartTest.start(dir, repo, B67LaunchTest.class, false, repo.toString(), "shell: Commercial Usage");

		assertTrue(lines.contains("shell: Commercial Usage\n"), lines);
	}

	/**
	 * Runs the start on the second argument until a visible window's title or combo shows the third, prints the titles
	 * and combos then seen and closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		final StringBuilder seen = new StringBuilder();
		// The poll deadline is 30 seconds from now. At one poll every 300 ms, that allows about
		// 100 polls before the windows are closed regardless.
		final long end = System.currentTimeMillis() + 30000;
		// A one-element array lets the lambda reschedule itself, since a local lambda cannot refer
		// to its own variable while that variable is being initialised.
		final Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			// Cleared each round so seen holds only the latest snapshot, which is what gets
			// printed.
			seen.setLength(0);
			for (Shell shell : display.getShells()) {
				if (shell.isVisible()) {
					seen.append("shell: ").append(shell.getText()).append('\n');
					for (Combo combo : SwtTestSupport.findAll(shell, Combo.class)) {
						seen.append("combo: ").append(combo.getText()).append('\n');
					}
				}
			}
			// Stops on a match or on timeout, and closing every shell ends the poll without
			// rescheduling it.
			if (seen.indexOf(args[2]) >= 0 || System.currentTimeMillis() > end) {
				for (Shell shell : display.getShells()) {
					shell.close();
				}
				return;
			}
			display.timerExec(300, poll[0]);
		};
		// Scheduled before run, so the first poll fires once run dispatches events on this
		// display. Timer runnables only execute from the UI thread's event loop.
		display.timerExec(300, poll[0]);
		NorteRex.run(new String[] {args[1]});
		// Printed only after run returns, so the output is the last snapshot taken.
		System.out.print(seen);
	}
}
