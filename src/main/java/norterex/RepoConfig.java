/*
 * Answers a repository's git settings from a ConfigStore and carries the GitConfig it was opened
 * with. of takes the store from GitRepository2. forAdmin layers the admin directory's config file
 * over what GitRepository.readConfig returns, and loads it before wrapping so that reads see the
 * file's values.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's git configuration over the user's, as read when it was made.
 */
public class RepoConfig implements RepoSettings {
	private final ConfigStore config;
	@NotNull
	private final GitConfig gitConfig;

	protected RepoConfig(@NotNull ConfigStore config) {
		this(config, GitConfig.DEFAULT);
	}

	private RepoConfig(@NotNull ConfigStore config, @NotNull GitConfig gitConfig) {
		this.config = config;
		this.gitConfig = gitConfig;
	}

	@NotNull
	public static RepoConfig of(@NotNull Path directory, @NotNull GitConfig fileSystem) throws GitException {
		return new RepoConfig(GitRepository2.getRepositoryConfig(directory, fileSystem), fileSystem);
	}

	/**
	 * The configuration of the repository whose administrative directory (.git) is given.
	 */
	@NotNull
	public static RepoConfig forAdmin(@NotNull Path adminDirectory, @NotNull GitConfig fileSystem) throws GitException {
		final ConfigStore store = ConfigStore.createChild(GitRepository.readConfig(fileSystem), adminDirectory.resolve("config"), fileSystem);
		store.load();
		return new RepoConfig(store, fileSystem);
	}

	@Nullable
	@Override
	public String getValue(@NotNull String key) {
		final int first = key.indexOf('.');
		final int last = key.lastIndexOf('.');
		// For "branch.main.remote" the subsection is "main"; for "core.bare" first equals last, so
		// there is no subsection. A key needs at least one dot.
		final String subsection = first < last ? key.substring(first + 1, last) : null;
		final String value = config.getString(key.substring(0, first), subsection, key.substring(last + 1));
		// A blank value is reported as unset, the same as a missing one.
		return value == null || value.isBlank() ? null : value;
	}

	@NotNull
	@Override
	public GitConfig toFlags() {
		return gitConfig;
	}
}
