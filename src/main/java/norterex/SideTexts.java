package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The texts of the two sides of a diff; a side that does not exist is null.
 */
public final class SideTexts {
	@Nullable
	public final SideText left;
	@Nullable
	public final SideText right;

	public SideTexts(@Nullable SideText left, @Nullable SideText right) {
		this.left = left;
		this.right = right;
	}
}
