/*
 * Tests how TransactionManager starts external tools, using small shell scripts written into the
 * temporary directory. The manager is built mostly from nulls, with only a TaskRunner on a daemon
 * executor and a map from file patterns to tools. The tests need POSIX file permissions and
 * /bin/sh.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B40ContextToolsTest {
	@TempDir
	Path dir;

	@Test
	void opensAFileWithTheToolOfItsPattern() throws Exception {
		final Path repo = Files.createDirectories(dir.resolve("repo"));
		Files.writeString(repo.resolve("a.txt"), "a");
		final Path out = dir.resolve("open.out");
		// The script writes its second and third arguments into the file named by its first. With
		// the arguments below it records the file name and the repository directory.
		final Path opener = executable("open.sh", "#!/bin/sh\necho \"$2 $3\" > \"$1\"\n");
		final ExternalTool tool = () -> new ToolCommand(opener.toString(), List.of(out.toString(), "${fileName}", "${repositoryDir}"));
		final TransactionManager manager = manager(Map.of("*.txt", tool));

		// The call returns null and the tool runs in the background. The test polls for the output
		// file up to 200 times at 50 ms, about 10 seconds. The extra sleep gives the script time
		// to finish writing after the file appears.
		assertNull(manager.openWithExternalTool(new RepoRef(new RepoRef(repo), Path.of("a.txt")), new ProgressMonitor()));
		for (int i = 0; i < 200 && !Files.exists(out); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(50);
		assertEquals("a.txt " + repo + "\n", Files.readString(out));
		// A file that does not exist in the repository makes the call throw GitException instead
		// of starting the tool.
		assertThrows(GitException.class, () -> manager.openWithExternalTool(new RepoRef(new RepoRef(repo), Path.of("gone.txt")), new ProgressMonitor()));
	}

	@Test
	void reportsTheOutputAndFailureOfAToolRunWithCallback() throws Exception {
		// Prints "checked" plus its argument, then exits with status 3. The callback must receive
		// that output line followed by the failure message.
		final Path script = executable("fail.sh", "#!/bin/sh\necho \"checked $1\"\nexit 3\n");
		final List<String> reported = new ArrayList<>();
		final Reporter callback = new Reporter() {
			@Override
			public void report(String message) {
				reported.add(message);
			}
		};
		manager(Map.of()).runExternalToolWithCallback(() -> new ToolCommand(script.toString(), List.of("${fileName}")), Map.of("fileName", "a.txt"), callback,
				new ProgressMonitor());
		assertEquals(List.of("checked a.txt", "The command has failed."), reported);
	}

	/**
	 * Only the task runner and the tool map are real, which is enough for the tool-running methods
	 * these tests call.
	 */
	private static TransactionManager manager(Map<String, ExternalTool> tools) {
		return new TransactionManager(null, new TaskRunner(new DaemonExecutor()::execute, null, new ProgressMonitor(), new ChangeNotifier()), null, null, null, null, null, null,
				null, null, null, tools, null);
	}

	/**
	 * rwx------ gives only the owner permission to execute the script, which is enough to run it.
	 */
	private Path executable(String name, String text) throws Exception {
		final Path script = dir.resolve(name);
		Files.writeString(script, text);
		Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwx------"));
		return script;
	}
}
