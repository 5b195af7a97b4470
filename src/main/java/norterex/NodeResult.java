/*
 * A node a selection refers to: the working tree, or a commit, which of wraps in a CommitResult.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class NodeResult {
	public static final NodeResult WORKING_TREE = new NodeResult();

	NodeResult() {
	}

	@NotNull
	public static NodeResult of(@NotNull CommitId commitId) {
		return new CommitResult(commitId);
	}
}
