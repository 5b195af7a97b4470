package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the parts of the Log's graph table need of its model: the revision shown, the refs to show at
 * a node and the table.
 */
public interface GraphRefsModel extends RefsVisibility, Scheduler {
	@Nullable
	LogResult getRevision();

	@NotNull
	List<RefEntry> collectRefsFor(@NotNull GraphNode commit, @NotNull RefFilter refFilter, @NotNull LogResult revision, boolean hideNonHead);

	GraphTable getGraphTable();
}
