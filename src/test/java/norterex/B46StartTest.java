package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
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
		final Path config = Files.createDirectories(dir.resolve("config"));
		final String git = Path.of(B04GitTestSupport.git(repo, "--exec-path"), "git").toString().replace(File.separatorChar, '/');
		Files.writeString(config.resolve("settings.json"), "{\"executable\":\"" + git + "\",\"preferLogWindow\":false,\"update.check\":false}");

		final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
		                                           "-Dnorterex.config.dir=" + config, "-Djava.util.prefs.userRoot=" + config.resolve("preferences"), "-Djava.io.tmpdir=" + dir, B46StartTest.class.getName(), repo.toString())
			.redirectErrorStream(true).redirectOutput(dir.resolve("output.txt").toFile()).start();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
		final String lines = Files.readString(dir.resolve("output.txt"), StandardCharsets.UTF_8);

		assertTrue(lines.contains("window: repo [topic]\n"), lines);
		final JSONObject repositories = (JSONObject) new JSONParser().parse(Files.readString(config.resolve("repositories.json")));
		assertTrue(repositories.containsValue(repo.toString()), repositories.toString());
		assertEquals(0, process.exitValue(), lines);
	}

	/**
	 * Runs the start on the repository, prints the row of the main window open on it, then closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		final AtomicReference<String> row = new AtomicReference<>();
		final long end = System.currentTimeMillis() + 30000;
		final Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && shell.getText().contains("[" + args[0] + "]")) {
					for (Table table : SwtTestSupport.findAll(shell, Table.class)) {
						if (table.getItemCount() == 1) {
							row.set(table.getItem(0).getText());
						}
					}
				}
			}
			if (row.get() != null || System.currentTimeMillis() > end) {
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
		NorteRex.run(args);
		System.out.println("window: " + row.get());
	}
}
