package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefCache {

	/**
	 * Creates a dummy instance doing no caching at all.
	 *
	 * @return an cache instance which never caches
	 */
	public static RefCache createDefault() {
		return new EmptyRefCache();
	}

	@Nullable
	public abstract StatusModel find(@NotNull Repository3 repo);

	public abstract void store(@NotNull Repository3 repo, @Nullable StatusModel model);
}
