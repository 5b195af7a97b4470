package norterex;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;

/**
 * Which lane a line of the graph that starts anew takes.
 */
public final class LayoutPolicy {
	private static final LayoutPolicy DEFAULT = new LayoutPolicy();

	private LayoutPolicy() {
	}

	/**
	 * Lanes that have become free are taken again, the leftmost first.
	 */
	@NotNull
	public static LayoutPolicy defaultPolicy() {
		return DEFAULT;
	}

	int pickLane(@NotNull BitSet used) {
		return used.nextClearBit(0);
	}
}
