package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a node of the repository tree stands for.
 */
public interface TreeNodeData {
	@Nullable
	TreeEntry getEntry();
}
