package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu entry that drops the ref filter, showing all refs again.
 */
final class NoFilterItem implements FilterItem {
	@NotNull
	@Override
	public String getLabel() {
		return "All Refs";
	}
}
