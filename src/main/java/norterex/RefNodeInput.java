package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref of the repository tree that a pull request node may decorate.
 */
public interface RefNodeInput extends Node, SelectableNode {
	@NotNull
	RefEntry getRefInfo();

	@Nullable
	RefNode getRefNode();

	void setRefNode(@Nullable RefNode refNode);

	/**
	 * The local branch the ref is, or null for other refs.
	 */
	@Nullable
	BranchEntry getBranch();
}
