package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings a repository is opened and worked with.
 */
public interface RepoSettings extends OpenOptions, RepositorySettings {
	RepoSettings DEFAULT = GitConfig.DEFAULT;

	/**
	 * The value of a key such as "user.name", or null where it is not set.
	 */
	@Nullable
	String getValue(@NotNull String key);

	/**
	 * Whether the key is set to a value git reads as true: true, yes, on or 1.
	 */
	default boolean isEnabled(@NotNull String key) {
		final String value = getValue(key);
		return value != null && ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value) || "1".equals(value));
	}
}
