package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A view whose elements are filtered.
 */
public interface FilterHost {
	void setFilter(@NotNull ElementFilter filter);

	/**
	 * Runs the filter again over the view's elements.
	 */
	void refilter();
}
