package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git settings in effect for a repository.
 */
public interface RepoSettings {
	/**
	 * The value of a key such as "user.name", or null where it is not set.
	 */
	@Nullable
	String getValue(@NotNull String key);
}
