package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the Log loader of a working tree's model when the model is added.
 */
public interface TreeModelFactory {
	@NotNull
	LogLoader createNodeCache(@NotNull ModelManager treeModel, @NotNull LogSettings settings, @NotNull CacheManager cacheManager) throws GitException;
}
