package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request as a node of the repository tree.
 */
public interface RefItemNode extends RefNode, SelectableNode {
	@NotNull
	@Override
	RefItem getRefItem();
}
