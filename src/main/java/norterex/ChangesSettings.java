package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a changes view writes the hunks it reverts.
 */
public interface ChangesSettings {
	/**
	 * The side that reverting a hunk writes.
	 */
	@NotNull
	TargetSide getRevertSide();
}
