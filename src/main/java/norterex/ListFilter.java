package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the items a provider's list shows, each for the panel it belongs to.
 */
public interface ListFilter {
	void add(@NotNull PanelOptions panel, @NotNull ListItem item);
}
