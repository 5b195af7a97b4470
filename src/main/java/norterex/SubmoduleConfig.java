/*
 * read() takes only the repository's directory and parses nothing at that point; getWorkingDir()
 * returns that directory within the package.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The submodule declarations (.gitmodules) of a repository.
 */
public final class SubmoduleConfig {
	private final Path workingDir;

	private SubmoduleConfig(@NotNull Path workingDir) {
		this.workingDir = workingDir;
	}

	@NotNull
	public static SubmoduleConfig read(@NotNull GitRepository2 repository) {
		return new SubmoduleConfig(repository.getDirectory());
	}

	@NotNull
	Path getWorkingDir() {
		return workingDir;
	}
}
