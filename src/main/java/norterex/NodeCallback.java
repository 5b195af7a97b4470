package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeCallback {
	/**
	 * @return whether the walk goes on to the commit's parents
	 */
	boolean process(@NotNull CommitNode commit, @NotNull GraphWalker walk) throws GitException;
}
