package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The tools menu of a tab; refreshing rebuilds it from the configured tools.
 */
public interface ToolBarFactory {
	void refresh();

	@NotNull
	ToolsItems getToolsItems();
}
