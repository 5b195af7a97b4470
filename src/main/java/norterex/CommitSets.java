package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Sets of commit ids taken from the Log's nodes.
 */
public final class CommitSets {
	private CommitSets() {
	}

	/**
	 * The commits of the nodes in their order, without the nodes that have none.
	 */
	@NotNull
	public static Set<CommitId> toCommitSet(@NotNull Collection<GraphNode> nodes) {
		final Set<CommitId> commits = new LinkedHashSet<>();
		for (GraphNode node : nodes) {
			final CommitId commitId = node.getCommitId();
			if (commitId != null) {
				commits.add(commitId);
			}
		}
		return commits;
	}
}
