package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The cached commits of a model branch.
 */
public interface NodeCacheView {
	@NotNull
	CommitResolver getResolver(@NotNull LogState context);
}
