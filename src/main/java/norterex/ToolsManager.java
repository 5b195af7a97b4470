package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Tools menu's group of a window, which reloads the configured external tools when their settings change: an
 * entry for each configured tool.
 */
public class ToolsManager extends ToolsItems implements LocaleSource {
	@NotNull
	private final Lookup lookup;

	public ToolsManager(@NotNull Lookup lookup) {
		this.lookup = lookup;
		this.refreshTools();
	}

	public void refreshTools() {
		this.clear();
		MenuContext menuContext = new MenuContext();
		int index = 0;
		for (ToolDefinition tool : this.lookup.getTools()) {
			this.addLabeledAction(new ActionId("tool." + index++), tool.getLabel(), menuContext);
		}
	}
}
