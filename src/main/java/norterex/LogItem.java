package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * An entry of the Log, such as a commit node of its graph.
 */
public interface LogItem {
	@Nullable
	CommitId getCommitId();
}
