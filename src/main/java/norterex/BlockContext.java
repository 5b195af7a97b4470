package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * The filters the user set for the Log graph: which commits it keeps.
 */
public final class BlockContext {
	@NotNull
	private final Predicate<CommitNode> filter;

	public BlockContext(@NotNull Predicate<CommitNode> filter) {
		this.filter = filter;
	}

	boolean accepts(@NotNull CommitNode commit) {
		return filter.test(commit);
	}
}
