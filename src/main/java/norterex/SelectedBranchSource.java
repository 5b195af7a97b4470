package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where the branch of the model a Log shows comes from.
 */
public interface SelectedBranchSource {
	@Nullable
	ModelBranch getSelectedBranch();
}
