/*
 * Sets up a repository with main pushed to a bare remote, a topic branch, a tag, one unpushed
 * commit and a stash. It then runs this class's main in another JVM through B46StartTest.start and
 * checks the text printed from the window's tree and tables.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's Branches and Outgoing panels on the repository the program starts with, in a JVM of its own.
 */
public class B47MainPanelsTest {
	@Test
	public void panelsListTheRefsAndTheUnpushedCommitsOfTheSelectedRepository(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		B04GitTestSupport.git(dir, "init", "-q", "--bare", "remote.git");
		B04GitTestSupport.git(repo, "remote", "add", "origin", dir.resolve("remote.git").toString());
		B04GitTestSupport.git(repo, "push", "-q", "-u", "origin", "main");
		B04GitTestSupport.git(repo, "branch", "topic");
		B04GitTestSupport.git(repo, "tag", "v1");
		Files.writeString(repo.resolve("file.txt"), "unpushed");
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "unpushed");
		Files.writeString(repo.resolve("file.txt"), "stashed");
		// The stash is made after the unpushed commit, so it is WIP on main and leaves the working
		// tree clean.
		B04GitTestSupport.git(repo, "stash", "-q");

		final String lines = B46StartTest.start(dir, repo, B47MainPanelsTest.class, false);

		// Each tree heading is printed as its text and a colon, followed by its children.
		assertTrue(lines.contains("Branches: main, topic\nRemotes: origin/main\nTags: v1\nStashes: stash@{0}: WIP on main: "), lines);
		assertTrue(lines.contains("row: " + B04GitTestSupport.git(repo, "log", "-1", "--format=%h %s") + "\n"), lines);
		// The assertion expects the subject of the pushed commit to be absent, so only the
		// unpushed commit appears as a row.
		assertTrue(!lines.contains("commit 0"), lines);
	}

	/**
	 * Runs the start on the repository, prints the main window's branches tree and the rows of its tables once the
	 * tree is filled, then closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		final long end = System.currentTimeMillis() + 30000;
		final Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			// out is rebuilt on every poll, so text from an earlier, half-filled read is never
			// printed.
			final StringBuilder out = new StringBuilder();
			for (Shell shell : display.getShells()) {
				for (Tree tree : SwtTestSupport.findAll(shell, Tree.class)) {
					for (TreeItem heading : tree.getItems()) {
						out.append(heading.getText()).append(':');
						for (TreeItem item : heading.getItems()) {
							// Comparing with the first child picks the separator: main then topic
							// gives " main" and ", topic", that is "Branches: main, topic".
							out.append(item == heading.getItem(0) ? " " : ", ").append(item.getText());
						}
						out.append('\n');
					}
				}
				for (Table table : SwtTestSupport.findAll(shell, Table.class)) {
					for (TableItem item : table.getItems()) {
						out.append("row: ").append(item.getText()).append('\n');
					}
				}
			}
			// Stashes is the last heading the test expects, so its presence counts as a filled
			// tree; otherwise printing and closing happen after 30 seconds.
			if (out.indexOf("Stashes:") >= 0 || System.currentTimeMillis() > end) {
				System.out.print(out);
				for (Shell shell : display.getShells()) {
					shell.close();
				}
			} else {
				// poll[0] lets the lambda reschedule itself every 100 ms.
				display.timerExec(100, poll[0]);
			}
		};
		// The first poll is queued before NorteRex.run, so polling starts once the display
		// dispatches events.
		display.timerExec(100, poll[0]);
		NorteRex.run(args);
	}
}
