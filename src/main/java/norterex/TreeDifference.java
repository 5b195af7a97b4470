package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * How a file differs between the trees of a merge.
 */
public interface TreeDifference {
	@Nullable
	MergeType getMergeType();
}
