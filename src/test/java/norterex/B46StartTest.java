package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program in a JVM of its own, as a user does, so that no display state of other tests comes between.
 */
public class B46StartTest {
	@Test
	public void startOpensTheMainWindowOnTheRepositoryAndKeepsItInTheProfile(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		B04GitTestSupport.git(repo, "checkout", "-q", "-b", "topic");
		final String lines = start(dir, repo, B46StartTest.class, false);

		assertTrue(lines.contains("window: repo [topic]\n"), lines);
		final JSONObject repositories = (JSONObject) new JSONParser().parse(Files.readString(dir.resolve("config").resolve("repositories.json")));
		assertTrue(repositories.containsValue(repo.toString()), repositories.toString());
	}

	@Test
	public void startWithTheLogWindowPreferredShowsTheRepositorysCommitsAndBranches(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 3);
		final String lines = start(dir, repo, B46StartTest.class, true, "commit 0");

		assertTrue(lines.contains("|commit 2|") && lines.contains("|commit 1|") && lines.contains("|commit 0|"), lines);
		assertTrue(lines.contains("|main|"), lines);
	}

	/**
	 * Runs the main class on the repository in a JVM of its own, with the Log window preferred or not, with settings
	 * and temporary files (so the helper server's port, too) in dir, dir as the user's home (no user's git config to
	 * judge the licence by), and returns what it printed once it ended.
	 */
	static String start(Path dir, Path repo, Class<?> mainClass, boolean preferLogWindow, String... awaited) throws Exception {
		final Path config = Files.createDirectories(dir.resolve("config"));
		final String git = Path.of(B04GitTestSupport.git(repo, "--exec-path"), "git").toString().replace(File.separatorChar, '/');
		Files.writeString(config.resolve("settings.json"), "{\"executable\":\"" + git + "\",\"preferLogWindow\":" + preferLogWindow + ",\"update.check\":false,\"passwords.plainTextWarning\":false}");

		final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
		                                                     "-Dnorterex.config.dir=" + config, "-Djava.util.prefs.userRoot=" + config.resolve("preferences"),
		                                                     "-Djava.io.tmpdir=" + Files.createDirectories(dir.resolve("tmp")), "-Duser.home=" + dir, mainClass.getName(), repo.toString()));
		command.addAll(List.of(awaited));
		final Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("output.txt").toFile()).start();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
		final String lines = Files.readString(dir.resolve("output.txt"), StandardCharsets.UTF_8);
		assertEquals(0, process.exitValue(), lines);
		return lines;
	}

	/**
	 * Runs the start on the repository, prints the row of the main window open on it, or the rows of the window's
	 * tables once one shows the text awaited, then closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		final AtomicReference<String> row = new AtomicReference<>();
		final StringBuilder rows = new StringBuilder();
		final long end = System.currentTimeMillis() + 30000;
		final Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && shell.getText().contains("[" + args[0] + "]")) {
					for (Tree tree : SwtTestSupport.findAll(shell, Tree.class)) {
						for (TreeItem group : tree.getItems()) {
							for (TreeItem item : group.getItems()) {
								rows.append('|').append(item.getText()).append("|\n");
							}
						}
					}
					for (Table table : SwtTestSupport.findAll(shell, Table.class)) {
						if (args.length == 1 && table.getItemCount() == 1) {
							row.set(table.getItem(0).getText());
						}
						for (TableItem item : table.getItems()) {
							final StringBuilder line = new StringBuilder("|");
							for (int column = 0; column < Math.max(1, table.getColumnCount()); column++) {
								line.append(item.getText(column)).append('|');
							}
							rows.append(line).append('\n');
						}
					}
				}
			}
			if (args.length > 1 && rows.indexOf("|" + args[1] + "|") < 0) {
				rows.setLength(0);
			}
			if (row.get() != null || rows.length() > 0 || System.currentTimeMillis() > end) {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						shell.close();
					}
				}
			} else {
				display.timerExec(100, poll[0]);
			}
		};
		display.timerExec(100, poll[0]);
		NorteRex.run(args.length > 1 ? new String[] {args[0]} : args);
		System.out.println("window: " + row.get());
		System.out.print(rows);
	}
}
