package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's list shows a repository's branch and how far it is ahead of its upstream, and follows a checkout
 * made with git outside the program.
 */
public class B66RepositoryStatesTest {
	@Test
	void theListShowsTheStateAndFollowsACheckoutMadeOutside(@TempDir Path dir) throws Exception {
		B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		B04GitTestSupport.git(dir, "clone", "-q", "origin", "repo");
		B04GitTestSupport.git(dir.resolve("repo"), "commit", "-q", "--allow-empty", "-m", "ahead");
		final String lines = B46StartTest.start(dir, dir.resolve("repo"), B66RepositoryStatesTest.class, false);
		assertTrue(lines.contains("|ahead|\n|followed|"), lines);
	}

	/**
	 * Prints "ahead" once the row shows the commit ahead, checks out a new branch with git, prints "followed" once the
	 * row shows it, and closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		final List<String> awaited = new ArrayList<>(List.of("repo [main] \u21911 \u21930", "repo [feature]"));
		final Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				for (Table table : SwtTestSupport.findAll(shell, Table.class)) {
					for (TableItem item : table.getItems()) {
						if (!awaited.isEmpty() && item.getText().equals(awaited.get(0))) {
							System.out.println(awaited.size() == 2 ? "|ahead|" : "|followed|");
							if (awaited.remove(0).startsWith("repo [main]")) {
								try {
									B04GitTestSupport.git(Path.of(args[0]), "checkout", "-q", "-b", "feature");
								} catch (Exception e) {
									throw new IllegalStateException(e);
								}
							}
						}
					}
				}
			}
			if (awaited.isEmpty()) {
				List.of(display.getShells()).forEach(Shell::close);
			} else {
				display.timerExec(200, poll[0]);
			}
		};
		display.timerExec(200, poll[0]);
		NorteRex.run(args);
	}
}
