package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The state shared by the walks over a commit net: how many commits its graph holds and HEAD's commit.
 */
public class WalkContext {
	private final int nodeCount;
	@Nullable
	private final CommitId headCommit;

	WalkContext(int nodeCount, @Nullable CommitId headCommit) {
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
