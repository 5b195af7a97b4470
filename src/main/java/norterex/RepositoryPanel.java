package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The panel of a repository's window that holds its Log.
 */
public interface RepositoryPanel {
    @NotNull
    LogPanelOwner getLogView();

    @NotNull
    LogViewInfo getViewInfo();
}
