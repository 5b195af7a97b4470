package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Creates the runs of the Log's commit filter whose text the user sets.
 */
public interface FilterProvider {
	FilterResult createFilter(FilterContext context, FilterView view, FilterOutput output);

	void setFilter(@Nullable String filter, boolean matchCase, boolean expectInitial);
}
