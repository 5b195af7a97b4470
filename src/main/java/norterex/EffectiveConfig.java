package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git settings in effect for a repository: its own config file over the user's config file.
 */
public final class EffectiveConfig {
	private final FileBasedConfig userConfig;
	private final FileBasedConfig repositoryConfig;
	private final String userText;

	public EffectiveConfig(@NotNull Path repositoryConfigFile, @NotNull Path userConfigFile) throws GitException {
		userConfig = new FileBasedConfig(userConfigFile.toFile(), FS.DETECTED);
		repositoryConfig = new FileBasedConfig(userConfig, repositoryConfigFile.toFile(), FS.DETECTED);
		try {
			userConfig.load();
			repositoryConfig.load();
		} catch (IOException | ConfigInvalidException e) {
			throw new GitException(e);
		}
		userText = userConfig.toText();
	}

	/**
	 * The settings in effect for the repository with the working tree root and the administrative directory gitDir
	 * (which may be given relative to root).
	 */
	@NotNull
	public static EffectiveConfig open(@NotNull Path root, @NotNull Path gitDir) throws GitException {
		return new EffectiveConfig(root.resolve(gitDir).resolve("config"), Paths.get(EnvDefaults.USER_HOME, ".gitconfig"));
	}

	@Nullable
	public String getValue(@NotNull ConfigKey key) {
		return repositoryConfig.getString(key.getSection(), null, key.getName());
	}

	public boolean getFlag(@NotNull ConfigKey key) {
		return repositoryConfig.getBoolean(key.getSection(), key.getName(), false);
	}

	/**
	 * The value of the user's config file.
	 */
	@Nullable
	public String getUserDefault(@NotNull ConfigKey key) {
		return userConfig.getString(key.getSection(), null, key.getName());
	}

	/**
	 * Sets the value, or removes it if it is null; in the user's config file, the repository's own value is removed.
	 */
	public void setValue(@NotNull ConfigKey key, @Nullable String value, boolean inUser) {
		final Config target = inUser ? userConfig : repositoryConfig;
		if (value == null) {
			target.unset(key.getSection(), null, key.getName());
		} else {
			target.setString(key.getSection(), null, key.getName(), value);
		}
		if (inUser) {
			repositoryConfig.unset(key.getSection(), null, key.getName());
		}
	}

	public void setFlag(@NotNull ConfigKey key, boolean value, boolean inUser) {
		setValue(key, String.valueOf(value), inUser);
	}

	@NotNull
	public Config getRepositoryConfig() {
		return repositoryConfig;
	}

	@NotNull
	public Config getUserConfig() {
		return userConfig;
	}

	/**
	 * The configuration the ref grouping is read from: the repository's, falling back to the user's.
	 */
	@NotNull
	public Config getRefGroupingConfig() {
		return repositoryConfig;
	}

	public void save() throws GitException {
		try {
			if (!userConfig.toText().equals(userText)) {
				userConfig.save();
			}
			repositoryConfig.save();
		} catch (IOException e) {
			throw new GitException(e);
		}
	}
}
