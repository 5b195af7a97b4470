/*
 * The callback for update's single walk: it passes each commit to the owner's reachability,
 * divergence, head-walk and subtree calculators. It combines their modes into whether the walk
 * goes on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitNetWalker implements NodeCallback
{
	/**
	 * True for the first node and after each node whose combined mode was regular; only then is a
	 * node counted as walked.
	 */
	private boolean first;
	final CommitNet owner;

	CommitNetWalker(CommitNet owner) {
		this.owner = owner;
		this.first = true;
	}

	@Override
	public boolean process(@NotNull CommitNode commit, @NotNull GraphWalker walk) throws GitException {
		if (first) {
			this.owner.statistics.walkedNodes += 1L;
		}
		ValidationMode reachabilityMode = this.owner.reachability.process(commit, walk);
		ValidationMode divergenceMode = this.owner.divergence.process(commit, walk);
		ValidationMode headWalkMode = this.owner.headWalk.process(commit, walk);
		ValidationMode subtreeMode = this.owner.subtrees.process(commit);
		ValidationMode result = ValidationMode.combine(reachabilityMode, divergenceMode, headWalkMode, subtreeMode);
		this.first = result == ValidationMode.regular;
		// The walk stops on a combined stop, and when CommitSource.regularOnly is set, also on any
		// mode other than regular.
		return result != ValidationMode.stop && (!CommitSource.regularOnly || result == ValidationMode.regular);
	}
}
