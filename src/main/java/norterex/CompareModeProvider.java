package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How compare windows show the two sides: side by side (left, right) or unified.
 */
public interface CompareModeProvider {
	@NotNull
	DiffSide2 getMode();

	/**
	 * The mode for the windows of the conflict solver: the merge result window or the common base window.
	 */
	@NotNull
	DiffSide2 getModeFor(boolean commonBase);
}
