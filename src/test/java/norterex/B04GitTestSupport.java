/*
 * Static helpers that run the command line git through ProcessBuilder to build fixture
 * repositories in test directories. git runs one command and returns its trimmed output. The
 * builders add commits, working tree edits or an unfinished merge on top of it, and open wraps a
 * directory in a GitRepository2 with default collaborators. A git binary must be on the PATH.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class B04GitTestSupport {
	private B04GitTestSupport() {
	}

	static String git(Path dir, String... args) throws IOException, InterruptedException {
		// Identity is passed with -c so commits work without any global git config.
		// protocol.file.allow=always lets git use local paths as transport where it would
		// otherwise restrict them, as for submodules.
		final List<String> cmd = new ArrayList<>(List.of("git", "-c", "user.name=Test", "-c", "user.email=test@example.com", "-c", "protocol.file.allow=always"));
		cmd.addAll(List.of(args));
		// Stderr is merged into stdout, so one stream carries everything and a failure message can
		// include the error text.
		final Process process = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so the child cannot block on a full pipe
		// while the test waits for it to exit.
		final String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Any nonzero exit becomes an IOException that holds the arguments and the combined
		// output.
		if (process.waitFor() != 0) {
			throw new IOException("git " + String.join(" ", args) + " failed: " + out);
		}
		return out.trim();
	}

	/**
	 * With commits 0 this only creates an empty repository on branch main. Otherwise commit i
	 * writes "content i" to file.txt, so every commit has a change; commits 2 gives "commit 0"
	 * then "commit 1".
	 */
	static Path repoWithCommits(Path dir, int commits) throws IOException, InterruptedException {
		Files.createDirectories(dir);
		git(dir, "init", "-q", "-b", "main");
		for (int i = 0; i < commits; i++) {
			Files.writeString(dir.resolve("file.txt"), "content " + i);
			git(dir, "add", "file.txt");
			git(dir, "commit", "-q", "-m", "commit " + i);
		}
		return dir;
	}

	/**
	 * A repository whose f.txt has lines 2 and 9 changed in the working tree since its commit.
	 */
	static void modifiedFile(Path dir) throws IOException, InterruptedException {
		repoWithCommits(dir, 0);
		Files.writeString(dir.resolve("f.txt"), "l1\nl2\nl3\nl4\nl5\nl6\nl7\nl8\nl9\nl10\n");
		git(dir, "add", "f.txt");
		git(dir, "commit", "-q", "-m", "first");
		// Nothing is staged after this write, so the index and HEAD still hold the committed text.
		Files.writeString(dir.resolve("f.txt"), "l1\nL2\nl3\nl4\nl5\nl6\nl7\nl8\nL9\nl10\n");
	}

	static GitRepository2 open(Path dir) {
		return new GitRepository2(dir, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
	}

	/**
	 * A repository in the middle of merging branch other, with a.txt and b.txt changed on both sides.
	 */
	static Path conflictedRepo(Path dir) throws IOException, InterruptedException {
		final Path repo = repoWithCommits(dir, 0);
		Files.writeString(repo.resolve("a.txt"), "base a\n");
		Files.writeString(repo.resolve("b.txt"), "base b\n");
		git(repo, "add", ".");
		git(repo, "commit", "-q", "-m", "base");
		git(repo, "checkout", "-q", "-b", "other");
		Files.writeString(repo.resolve("a.txt"), "their a\n");
		Files.writeString(repo.resolve("b.txt"), "their b\n");
		git(repo, "commit", "-q", "-am", "theirs");
		git(repo, "checkout", "-q", "main");
		Files.writeString(repo.resolve("a.txt"), "our a\n");
		Files.writeString(repo.resolve("b.txt"), "our b\n");
		git(repo, "commit", "-q", "-am", "ours");
		// Run directly instead of through git(), because a merge that stops on conflicts exits
		// nonzero and git() would throw. The exit code is ignored, and the repository is left
		// mid-merge with both files conflicted.
		new ProcessBuilder("git", "-c", "user.name=Test", "-c", "user.email=test@example.com", "merge", "other").directory(repo.toFile()).start().waitFor();
		return repo;
	}
}
