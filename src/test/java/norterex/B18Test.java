/*
 * Tests run GitExecutable against the first git found on the PATH. They check that the trace and
 * locale properties, the caller's environment entry, the allowed protocols and -c config arguments
 * reach the child process and the shown-command callback. They check that a failing command
 * reports its exit code and that a missing executable throws NotInstalledException. A cancelled
 * monitor is expected to stop a command waiting on stdin.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B18Test {
	@TempDir
	Path temp;

	/**
	 * Builds an executable wrapper with a daemon executor, ProcessHandle::new as the handle
	 * factory and a callback that does nothing.
	 */
	private static GitExecutable git(Path executable) {
		return new GitExecutable(executable, new DaemonExecutor(), ProcessHandle::new, gitExecutable -> {
		});
	}

	private static Path systemGit() {
		// Returns the first PATH entry holding an executable file named git, and throws when there
		// is none.
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			if (Files.isExecutable(Path.of(dir, "git"))) {
				return Path.of(dir, "git");
			}
		}
		throw new IllegalStateException("no git on the PATH");
	}

	@Test
	void runsGitWithItsEnvironmentAndConfigArguments() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(temp.resolve("repo"), 1);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final List<String> shown = new ArrayList<>();
		// The properties are set only around the call and cleared in finally, so other tests do
		// not see them.
		System.setProperty("executable.traceLogging", "true");
		System.setProperty("executable.language", "en_US.UTF-8");
		try {
			// The alias passed as a config argument makes showenv run env, so stdout holds the
			// child's environment; the callback collects the arguments shown for the run.
			final int exitCode = git(systemGit()).execute(CommandLine.of("showenv"), repo, env -> env.put("B18_MARK", "set"), out, err, InputStream.nullInputStream(), false, null,
					new ProtocolFlags(Set.of("https")), (dir, args) -> shown.addAll(args), List.of("alias.showenv=!env"));
			assertEquals(0, exitCode);
		} finally {
			System.clearProperty("executable.traceLogging");
			System.clearProperty("executable.language");
		}
		final String env = out.toString(StandardCharsets.UTF_8);
		assertTrue(env.contains("LC_MESSAGES=en_US.UTF-8\n"), env);
		assertTrue(env.contains("GIT_TRACE=1\n"), env);
		assertTrue(env.contains("GIT_EDITOR=cat\n"), env);
		assertTrue(env.contains("GIT_ALLOW_PROTOCOL=https\n"), env);
		assertTrue(env.contains("B18_MARK=set\n"), env);
		assertTrue(err.toString(StandardCharsets.UTF_8).contains("trace:"), err.toString(StandardCharsets.UTF_8));
		// The arguments after the first one are expected to be the -c pair followed by the alias
		// name.
		assertEquals(List.of("-c", "alias.showenv=!env", "showenv"), shown.subList(1, shown.size()));
		assertTrue(GitExecutable.isVersionAtLeast(git(systemGit()).getVersion(), "2.0"));
	}

	@Test
	void failingGitGivesItsExitCodeAndMissingGitFails() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(temp.resolve("repo"), 1);
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final GitExecutor executor = git(systemGit()).createFactory();
		// rev-parse --verify on an unknown name makes git exit with 128 and print a fatal message.
		final int exitCode = executor.execute(CommandLine.of("rev-parse", "--verify", "no-such-branch"), repo, null, OutputStream.nullOutputStream(), err, InputStream.nullInputStream(), false, null, null,
				(dir, args) -> {
				});
		assertEquals(128, exitCode);
		assertTrue(err.toString(StandardCharsets.UTF_8).startsWith("fatal:"), err.toString(StandardCharsets.UTF_8));

		// A null path and a path that does not exist both throw NotInstalledException.
		assertThrows(NotInstalledException.class, () -> git(null).execute(CommandLine.of("status"), repo, OutputStream.nullOutputStream(), OutputStream.nullOutputStream(), InputStream.nullInputStream(), false, null, null, (dir, args) -> {
		}));
		assertThrows(NotInstalledException.class, () -> git(temp.resolve("no-git")).getVersion());
	}

	@Test
	void cancelledCommandIsStopped() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(temp.resolve("repo"), 1);
		final ProgressMonitor monitor = new ProgressMonitor();
		// The monitor is cancelled before the run, and cat-file --batch waits on a pipe that is
		// never written, so only cancellation ends the call.
		monitor.cancel();
		try (PipedOutputStream feed = new PipedOutputStream(); PipedInputStream stdin = new PipedInputStream(feed)) {
			assertThrows(OperationCancelledException.class, () -> ConfigFactory.getDefault().runGit(CommandLine.of("cat-file", "--batch"), repo, null, OutputStream.nullOutputStream(), OutputStream.nullOutputStream(), stdin, false, null, null, monitor));
		}
		assertNotNull(ConfigFactory.getDefault().getVersion());
	}
}
