/*
 * Uses a DelegatingFS over JGit's detected file system to init a repository, mark a script
 * executable and commit it. It checks that the committed tree keeps the executable mode, then runs
 * git through the same object's runInShell to read the commit back.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DelegatingFSTest {

	@Test
	void repositoryCommitsExecutableBitThroughDelegate(@TempDir Path dir) throws Exception {
		DelegatingFS fs = new DelegatingFS(FS.DETECTED);
		// newInstance hands back the same object, and no git system config is reported.
		assertSame(fs, fs.newInstance());
		assertNull(fs.getGitSystemConfig());

		try (Git git = Git.init().setDirectory(dir.toFile()).setFs(fs).call()) {
			File script = dir.resolve("run.sh").toFile();
			Files.writeString(script.toPath(), "#!/bin/sh\necho hi\n");
			// The executable bit is set before git add so the staged entry records it.
			assertTrue(fs.setExecute(script, true));
			assertTrue(fs.canExecute(script));
			git.add().addFilepattern("run.sh").call();
			git.commit().setMessage("script").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").setSign(false).call();

			try (TreeWalk walk = TreeWalk.forPath(git.getRepository(), "run.sh",
					git.getRepository().parseCommit(git.getRepository().resolve("HEAD")).getTree())) {
				// EXECUTABLE_FILE is mode 100755 in the tree.
				assertEquals(FileMode.EXECUTABLE_FILE, walk.getFileMode(0));
			}
		}

		Process shell = fs.runInShell("git", new String[] { "-C", dir.toString(), "log", "--format=%s" }).start();
		// Output is read fully before waitFor. %s prints the subject, so the single commit gives
		// "script".
		assertEquals("script", new String(shell.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
		assertEquals(0, shell.waitFor());
	}
}
