/*
 * Set of shared services a log chooser reads: settings, log client, cache manager, executor, view
 * model, file tree, actions and session.
 */
package norterex;

import java.time.Clock;
import org.jetbrains.annotations.NotNull;

public interface ChooserContext extends BaseContext {

    @NotNull Clock getRepository();

    @NotNull Settings getSettings();

    @NotNull ClientProvider getLogFacade();

    @NotNull CacheManager getCacheManager();

    @NotNull Executor getHistory();

    @NotNull ViewModel getViewModel();

    @NotNull FileTree getFileTree();

    @NotNull ActionRegistry getActionRegistry();

    @NotNull Session getColumns();
}
