package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings a repository is opened and worked with.
 */
public interface RepoSettings extends OpenOptions {
	RepoSettings DEFAULT = GitConfig.DEFAULT;

	/**
	 * The value of a key such as "user.name", or null where it is not set.
	 */
	@Nullable
	String getValue(@NotNull String key);
}
