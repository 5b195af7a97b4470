package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Selects the working tree row after a refresh of the Log; the flag forces the row to be shown.
 */
public final class WorkingTreeSelection extends SelectionRequest {
	private final boolean flag;

	public WorkingTreeSelection(boolean flag, @Nullable SelectionState options) {
		super(options);
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}
}
