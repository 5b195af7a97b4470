package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The state a change list keeps for an item while it is shown.
 */
public abstract class ChangesStateBase {
	final boolean asyncWorkerRunningOnStart;

	protected ChangesStateBase(boolean asyncWorkerRunningOnStart) {
		this.asyncWorkerRunningOnStart = asyncWorkerRunningOnStart;
	}

	/**
	 * The item with the given states of its sides, otherwise unchanged.
	 */
	@NotNull
	abstract ChangeItem withSides(@NotNull ChangeItem item, @NotNull SideState lSide, @NotNull SideState rSide);
}
