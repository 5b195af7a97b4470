package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Tools menu's group of the project window: an entry for each configured tool, made anew when the tools
 * settings change.
 */
final class ProjectToolsManager extends ToolsManager {
    @NotNull
    private final Lookup lookup;

    ProjectToolsManager(@NotNull FileTableHost host, @NotNull Lookup lookup) {
        this.lookup = lookup;
        this.refreshTools();
    }

    @Override
    public void refreshTools() {
        this.clear();
        MenuContext menuContext = new MenuContext();
        int index = 0;
        for (ToolDefinition tool : this.lookup.getTools()) {
            this.addLabeledAction(new ActionId("tool." + index++), tool.getLabel(), menuContext);
        }
    }
}
