package norterex;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The other working trees of a repository (git worktree): the main working tree and its linked ones, without the
 * working tree they were read from.
 */
final class LinkedRepositories {
	private final Set<Path> paths;

	private LinkedRepositories(@NotNull Set<Path> paths) {
		this.paths = paths;
	}

	/**
	 * Reads the working trees that share the repository of the given working tree root; null if there are none.
	 */
	@Nullable
	static LinkedRepositories read(@NotNull Path root) throws GitException {
		final Path dotGit = root.resolve(".git");
		final Path adminDir = Files.isDirectory(dotGit) ? dotGit : GitRepository2.readGitDirFile(dotGit);
		if (adminDir == null) {
			return null;
		}

		try {
			final Path commonDirFile = adminDir.resolve("commondir");
			final Path commonDir = Files.isRegularFile(commonDirFile) ? adminDir.resolve(Files.readString(commonDirFile).trim()).normalize() : adminDir;
			final Path worktreesDir = commonDir.resolve("worktrees");
			if (!Files.isDirectory(worktreesDir)) {
				return null;
			}

			final Set<Path> paths = new LinkedHashSet<>();
			if (commonDir.getFileName().toString().equals(".git")) {
				paths.add(commonDir.getParent());
			}
			try (DirectoryStream<Path> entries = Files.newDirectoryStream(worktreesDir)) {
				for (Path entry : entries) {
					final Path gitDirFile = entry.resolve("gitdir");
					if (Files.isRegularFile(gitDirFile)) {
						paths.add(entry.resolve(Files.readString(gitDirFile).trim()).normalize().getParent());
					}
				}
			}
			paths.remove(root.normalize());
			return paths.isEmpty() ? null : new LinkedRepositories(paths);
		}
		catch (IOException e) {
			throw new GitException("Can't read the working trees of " + root, e);
		}
	}

	@NotNull
	Set<Path> getPaths() {
		return paths;
	}
}
