/*
 * Refresh action that, when run on the repository state, asks the handler to reload the log while
 * keeping the cached commits, with no specific caches and no root limit.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the log of the window's repository anew.
 */
final class LogViewRefreshAction extends RepoStateAction {
    @NotNull
    private final LogViewHandler handler;

    LogViewRefreshAction(@NotNull Repo repo, @NotNull LogViewHandler handler) {
        super(repo);
        this.handler = handler;
        setTitle("Refresh");
        updateState();
    }

    @Override
    protected void runOn(@NotNull RepoState state) {
        this.handler.refreshLog(true, Collections.emptySet(), LogReset.RESET, null);
    }
}
