/*
 * A Log selection as a pair: the node it starts from, never null, and a commit it ends at.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NodeSelection {
	@NotNull
	private final NodeResult from;
	/**
	 * Null where the selection has no end commit.
	 */
	@Nullable
	private final CommitResult to;

	public NodeSelection(@NotNull NodeResult from, @Nullable CommitResult to) {
		this.from = from;
		this.to = to;
	}

	@NotNull
	public NodeResult getFrom() {
		return this.from;
	}

	@Nullable
	public CommitResult getTo() {
		return this.to;
	}
}
