/*
 * Contract for turning branches and their per-branch start positions into commit lists.
 */
package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface LogBuilder {
    @NotNull
    CommitLists buildLogs(Collection branches, Map startPositions);
}
