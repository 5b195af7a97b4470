package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An item of the Branches view that shows entries below itself.
 */
public interface ParentItemNode extends ItemNode {
	@NotNull
	List getChildItems();
}
