package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's git configuration over the user's, as read when it was made.
 */
public class RepoConfig implements RepoSettings {
	private final ConfigStore config;

	protected RepoConfig(@NotNull ConfigStore config) {
		this.config = config;
	}

	@NotNull
	public static RepoConfig of(@NotNull Path directory, @NotNull GitConfig fileSystem) throws GitException {
		return new RepoConfig(GitRepository2.getRepositoryConfig(directory, fileSystem));
	}

	/**
	 * The configuration of the repository whose administrative directory (.git) is given.
	 */
	@NotNull
	public static RepoConfig forAdmin(@NotNull Path adminDirectory, @NotNull GitConfig fileSystem) throws GitException {
		final ConfigStore store = ConfigStore.createChild(GitRepository.readConfig(fileSystem), adminDirectory.resolve("config"), fileSystem);
		store.load();
		return new RepoConfig(store);
	}

	@Nullable
	@Override
	public String getValue(@NotNull String key) {
		final int first = key.indexOf('.');
		final int last = key.lastIndexOf('.');
		final String subsection = first < last ? key.substring(first + 1, last) : null;
		final String value = config.getString(key.substring(0, first), subsection, key.substring(last + 1));
		return value == null || value.isBlank() ? null : value;
	}
}
