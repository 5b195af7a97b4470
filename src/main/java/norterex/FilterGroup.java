package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The top elements of a filtered view.
 */
public interface FilterGroup {
	@NotNull
	List<? extends FilterElement> getElements();

	void setShown(@NotNull List<FilterElement> shown);
}
