package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Tools menu's group of the project window: an entry for each configured tool, made anew when the tools
 * settings change.
 */
final class ProjectToolsManager extends ToolsManager {
    ProjectToolsManager(@NotNull FileTableHost host, @NotNull Lookup lookup) {
        super(lookup);
    }
}
