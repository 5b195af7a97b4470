package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working-tree models held for the locations of one model manager.
 */
public interface HolderRegistry {
	@Nullable
	WorkingTreeModel getModel(@NotNull ModelLocation location);

	void replaceModel(@NotNull ModelLocation location, @Nullable WorkingTreeModel expected, @NotNull WorkingTreeModel newModel);

	void unregister();
}
