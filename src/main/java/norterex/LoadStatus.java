package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the working tree a Log load found has local changes or conflicts, with the counts that
 * say so.
 */
public final class LoadStatus {
	private final boolean changes;
	private final boolean conflicts;
	@NotNull
	private final LoadParams params;

	public LoadStatus(boolean changes, boolean conflicts, @NotNull LoadParams params) {
		this.changes = changes;
		this.conflicts = conflicts;
		this.params = params;
	}

	public boolean hasChanges() {
		return changes;
	}

	public boolean hasConflicts() {
		return conflicts;
	}
}
