package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks whether a Git-Flow operation may bring a branch that has diverged from its tracked branch back in line.
 */
public interface FastForwardChecker {
	/**
	 * Whether the branch may be fast-forwarded to the tracked branch.
	 */
	boolean canFastForward(@NotNull RefName branch, @NotNull RefName tracked);

	/**
	 * Whether the branch, whose commits the tracked branch has rewritten, may take the tracked branch's commits.
	 */
	boolean canRebase(@NotNull RefName branch, @NotNull RefName tracked);

	/**
	 * Whether the tracked branch, whose commits the branch has rewritten, may be overwritten by the branch.
	 */
	boolean canMerge(@NotNull RefName branch, @NotNull RefName tracked);
}
