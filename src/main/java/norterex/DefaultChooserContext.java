/*
 * Bundles the services a log chooser needs, mostly as references passed in at construction. Each
 * instance creates its own CacheManager, so caches are not shared across contexts. The action
 * registry and file tree are looked up on the ContextInfo at every call, so changes there show
 * through. Entry lookups go to the parent BaseContext.
 */
package norterex;

import java.time.Clock;
import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link ChooserContext}
 */

public final class DefaultChooserContext implements ChooserContext {
    private final CacheManager cacheManager;
    private final BaseContext parent;
    private final Settings settings;
    private final ContextInfo context;
    private final ClientProvider logFacade;
    private final Clock repository;
    private final ViewModel viewModel;
    private final Session columns;
    private final Executor history;

    public DefaultChooserContext(@NotNull ClientProvider logFacade, @NotNull BaseContext parent,
                                 @NotNull Settings settings, @NotNull ContextInfo context,
                                 @NotNull ViewModel viewModel, @NotNull Clock repository,
                                 @NotNull Session sessionState,
                                 @NotNull Executor history) {
        // New per context, so clearing or replacing its cache affects only this chooser.
        cacheManager = new CacheManager();
        this.parent = parent;
        this.settings = settings;
        this.context = context;
        this.logFacade = logFacade;
        this.viewModel = viewModel;
        this.repository = repository;
        // The session passed as sessionState is the value getColumns returns.
        this.columns = sessionState;
        this.history = history;
    }

    @Override
    @NotNull
    public Clock getRepository() {
        return repository;
    }

    @NotNull
    @Override
    public ClientProvider getLogFacade() {
        return logFacade;
    }

    @NotNull
    @Override
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    @NotNull
    @Override
    public Executor getHistory() {
        return history;
    }

    @NotNull
    @Override
    public ViewModel getViewModel() {
        return viewModel;
    }

    @NotNull
    @Override
    public Settings getSettings() {
        return settings;
    }

    @NotNull
    @Override
    public ActionRegistry getActionRegistry() {
        // Read from the ContextInfo on each call, not cached at construction.
        ActionRegistry actionRegistry = context.getActionRegistry();
        return actionRegistry;
    }

    @NotNull
    @Override
    public Session getColumns() {
        return columns;
    }

    @NotNull
    @Override
    public ChooserEntry findEntry(@NotNull Listener2 tracker){
        // Delegates to the parent context, which decides the entry for the tracker.
        ChooserEntry entry = parent.findEntry(tracker);
        return entry;
    }

    @NotNull
    @Override
    public FileTree getFileTree() {

        FileTree fileTree = context.getFileTree();
        return fileTree;
    }

}
