package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A node of a filtered view.
 */
public interface FilterNode {
	/**
	 * The ref the node stands for, null for a folder.
	 */
	@Nullable
	RefName getRefName();
}
