package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The panel of a repository's window that holds its Log.
 */
interface RepositoryPanel {
    @NotNull
    LogPanelOwner getLogView();

    @NotNull
    LogViewInfo getViewInfo();
}
