package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A repository named by its working tree, run with the git found on the PATH unless its parent's.
 */
public final class RepositoryPath extends Repository3 {
	public RepositoryPath(@NotNull Path directory) {
		this(directory, ConfigFactory.getDefault());
	}

	private RepositoryPath(@NotNull Path directory, @NotNull ConfigFactory environment) {
		super(directory, environment);
	}

	/**
	 * The submodule at path of parent.
	 */
	@NotNull
	public static RepositoryPath child(@NotNull Repository3 parent, @NotNull UrlFactory path) {
		return new RepositoryPath(UrlFactory.resolve(parent.getDirectory(), path), parent.getEnvironment());
	}
}
