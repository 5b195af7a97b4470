package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The ids of the commits selected in the Log graph at one moment, in selection order.
 */
public final class SelectionState {
	@NotNull
	final Set<CommitId> commitIds;

	public SelectionState(@NotNull Set<CommitId> commitIds) {
		this.commitIds = commitIds;
	}

	@Override
	public String toString() {
		return commitIds.toString();
	}
}
