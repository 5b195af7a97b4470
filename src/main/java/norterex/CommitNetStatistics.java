/*
 * Holds six counters of commit net work and can take snapshots and differences of them.
 * Subtracting an earlier snapshot from a later one gives the work done in between.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Counters of the work a commit net did.
 */
final class CommitNetStatistics {
	long rebuilds;
	long walkedNodes;
	long reachabilityNodes;
	long divergenceNodes;
	long headWalkNodes;
	long subtreeNodes;

	@NotNull
	CommitNetStatistics copy() {
		// Subtracting a fresh all-zero instance yields a field-by-field copy.
		return minus(new CommitNetStatistics());
	}

	/**
	 * Subtracts field by field with plain long arithmetic. For example, rebuilds 7 minus rebuilds
	 * 4 gives 3.
	 */
	@NotNull
	CommitNetStatistics minus(@NotNull CommitNetStatistics other) {
		final CommitNetStatistics result = new CommitNetStatistics();
		result.rebuilds = rebuilds - other.rebuilds;
		result.walkedNodes = walkedNodes - other.walkedNodes;
		result.reachabilityNodes = reachabilityNodes - other.reachabilityNodes;
		result.divergenceNodes = divergenceNodes - other.divergenceNodes;
		result.headWalkNodes = headWalkNodes - other.headWalkNodes;
		result.subtreeNodes = subtreeNodes - other.subtreeNodes;
		return result;
	}
}
