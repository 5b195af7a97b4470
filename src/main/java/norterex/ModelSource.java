package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ModelSource {
	/**
	 * Replaces the model, provided it still is the expected one.
	 */
	void setModel(@Nullable WorkingTreeModel expected, @NotNull WorkingTreeModel newModel);

	@NotNull
	WorkingTreeModel getModel();
}
