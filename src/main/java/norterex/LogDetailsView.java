package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The details pane of a Log window, for the commit selected in its graph.
 */
final class LogDetailsView implements DetailsView {
    LogDetailsView(@NotNull WindowActions actions, boolean showChildren, boolean standalone, @NotNull Repo repo, @NotNull PreferenceStore searchSettings,
                   @NotNull ServiceContext services, @NotNull ExternalToolLauncher commitSelection, @NotNull Repo selectionSource) {
    }
}
