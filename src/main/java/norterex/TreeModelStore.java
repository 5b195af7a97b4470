package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the loaded reviews of each repository.
 */
public interface TreeModelStore {
	@Nullable
	TreeModel getTreeModel(@NotNull Repository3 repo);

	void setTreeModel(@NotNull Repository3 repo, @Nullable TreeModel treeModel);
}
