/*
 * Ties a Log host to a tools manager built from the lookup. A refresh reloads the tools before the
 * host rebuilds its menus. Change lists are kept in a map that the getter copies.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Reinstalls a Log window's menus when its tools change, and keeps the window's change lists.
 */
final class MenuListener implements ToolBarFactory, MenuRefresher {
	private final LogHost host;
	private final ToolsManager tools;
	private final Map<String, String> lists = new HashMap<>();

	MenuListener(@NotNull LogHost host, @NotNull Lookup lookup) {
		this.host = host;
		this.tools = new ToolsManager(lookup);
	}

	@Override
	public void refresh() {
		tools.refreshTools();
		host.refreshMenus();
	}

	@NotNull
	@Override
	public ToolsItems getToolsItems() {
		return tools;
	}

	@NotNull
	@Override
	public Map<String, String> getLists() {
		return new HashMap<>(lists);
	}

	@Override
	public void setLists(@NotNull Map<String, String> lists) {
		// Cleared first, so names absent from the new map do not linger.
		this.lists.clear();
		this.lists.putAll(lists);
	}
}
