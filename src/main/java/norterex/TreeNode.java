package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the repository tree.
 */
public interface TreeNode {
	@Nullable
	Repository3 getRepository();

	@NotNull
	TreeNodeData getData();
}
