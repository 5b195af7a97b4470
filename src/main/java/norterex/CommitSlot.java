package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A commit, or a verdict on one, that lambdas can set and read.
 */
public final class CommitSlot {
	@Nullable
	private Object value;

	public CommitSlot() {
	}

	public CommitSlot(@Nullable Object value) {
		this.value = value;
	}

	@Nullable
	public Object get() {
		return value;
	}

	public void set(@Nullable Object value) {
		this.value = value;
	}
}
