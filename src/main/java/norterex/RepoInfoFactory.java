/*
 * Builds a RepoInfo from the configuration GitRepository2 reads for a directory. Its flags stay
 * GitConfig.DEFAULT, not the given GitConfig.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class RepoInfoFactory {
	private RepoInfoFactory() {
	}

	@NotNull
	public static RepoInfo create(@NotNull Path directory, @NotNull GitConfig fileSystem) throws GitException {
		return new RepoInfo(GitRepository2.getRepositoryConfig(directory, fileSystem));
	}
}
