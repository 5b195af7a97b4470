package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What the Log graph shows: the change filter of the branch whose graph it was set with last.
 */
public final class GraphSelection {
	@Nullable
	private final ChangeFilter changeFilter;

	GraphSelection(@Nullable ChangeFilter changeFilter) {
		this.changeFilter = changeFilter;
	}

	@Nullable
	public ChangeFilter getChangeFilter() {
		return this.changeFilter;
	}
}
