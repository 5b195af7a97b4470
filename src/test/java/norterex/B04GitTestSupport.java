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
		final List<String> cmd = new ArrayList<>(List.of("git", "-c", "user.name=Test", "-c", "user.email=test@example.com", "-c", "protocol.file.allow=always"));
		cmd.addAll(List.of(args));
		final Process process = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		final String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException("git " + String.join(" ", args) + " failed: " + out);
		}
		return out.trim();
	}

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

	static GitRepository2 open(Path dir) {
		return new GitRepository2(dir, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
	}
}
