package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which parent carries on the lane of its child.
 */
public final class LayoutStrategy {
	private static final LayoutStrategy DEFAULT = new LayoutStrategy();

	private LayoutStrategy() {
	}

	/**
	 * The first parent stays in its child's lane.
	 */
	@NotNull
	public static LayoutStrategy defaultStrategy() {
		return DEFAULT;
	}

	int continuingParent(@NotNull GraphItem item) {
		return 0;
	}
}
