package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A program relative to the directory of the git executable, such as a helper installed with git.
 */
final class ExecutablePathCommand implements PathCommand {
	private final GitExecutable executable;
	private final Path relativePath;

	ExecutablePathCommand(@NotNull GitExecutable executable, @NotNull Path relativePath) {
		this.executable = executable;
		this.relativePath = relativePath;
	}

	@Override
	@Nullable
	public Path getPath() {
		final Path git = executable.getPath();
		final Path directory = git != null ? git.getParent() : null;
		return directory != null ? directory.resolve(relativePath) : null;
	}
}
