package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The rows selected in the Log graph.
 */
public final class Selection {
	private final boolean workTree;

	public Selection(boolean workTree) {
		this.workTree = workTree;
	}

	/**
	 * Whether the selection is the working tree row alone.
	 */
	public static boolean isWorkTreeSelection(@Nullable Selection selection) {
		return selection != null && selection.workTree;
	}
}
