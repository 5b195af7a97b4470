package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a file's index entry differs from the HEAD commit.
 */
public enum IndexState {
	UNCHANGED(0), ADDED(3), MODIFIED(2), REMOVED(4), INTENT_TO_ADD(1), CONFLICT(5);

	public static final IndexState CONFLICTED = CONFLICT;

	private final int order;

	IndexState(int order) {
		this.order = order;
	}

	/**
	 * The state's place when files are sorted by their index state.
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * Whether the index holds content for the file that HEAD does not: the file was added, changed or removed there.
	 */
	public static boolean hasStagedChanges(@Nullable IndexState state) {
		return state == ADDED || state == MODIFIED || state == REMOVED;
	}

	/**
	 * Whether the first state comes before the second one in the order of index states.
	 */
	public static boolean isOlder(@NotNull IndexState state, @NotNull IndexState other) {
		return state.order < other.order;
	}
}
