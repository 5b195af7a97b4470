package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Visits the commits of a ref of a commit net.
 */
public interface RefEntryVisitor {
	/**
	 * @return whether the walk goes on to the commit's parents
	 */
	boolean visit(@NotNull CommitId commit) throws GitException;
}
