package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Working Tree node mode of a Log: a reveal may switch it for a while, and restore returns to
 * the mode it had before.
 */
public final class WorkingTreeMode {
	@NotNull
	private WorkingTreeModeType mode;
	@NotNull
	private WorkingTreeModeType saved;

	public WorkingTreeMode(@NotNull WorkingTreeModeType mode) {
		this.mode = mode;
		this.saved = mode;
	}

	@NotNull
	public WorkingTreeModeType getMode() {
		return mode;
	}

	/**
	 * Switching to temporary remembers the current mode for restore; any other mode becomes the
	 * one restore returns to.
	 */
	public void setMode(@NotNull WorkingTreeModeType mode) {
		if (mode != WorkingTreeModeType.temporary) {
			saved = mode;
		} else if (this.mode != WorkingTreeModeType.temporary) {
			saved = this.mode;
		}
		this.mode = mode;
	}

	public void restore() {
		mode = saved;
	}
}
