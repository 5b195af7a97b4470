package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state shared by the walks over a commit net: how many commits its graph holds and HEAD's commit; it walks the
 * graph's commits too.
 */
public class WalkContext extends RevisionVisitor {
	private final int nodeCount;
	@Nullable
	private final CommitId headCommit;

	WalkContext(@NotNull CommitGraph graph, int nodeCount, @Nullable CommitId headCommit) {
		super(graph);
		this.nodeCount = nodeCount;
		this.headCommit = headCommit;
	}

	public int getNodeCount() {
		return nodeCount;
	}

	@Nullable
	public CommitId getHeadCommit() {
		return headCommit;
	}
}
