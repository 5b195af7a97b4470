package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Bindings {
    private final List<Object> bindings = new ArrayList<>();

    public void add(@NotNull Object binding) {
        bindings.add(binding);
    }

    /**
     * Reports the commit state of the repositories open in the Log to the event log, now and whenever the open
     * repositories change, as their loaders in the cache last read it.
     */
    static void bind(@NotNull SelectionTracker repositories, @NotNull EventLog eventLog, @NotNull RepoCache cache) {
        repositories.addChangeListener(() -> {
            for (Model model : (Collection<Model>) repositories.getModels()) {
                final ModelLocation location = model.getTopLocation();
                final ModelManager manager = cache.getManager(location);
                final LogLoader loader = manager != null ? manager.getNodeCache() : null;
                if (loader == null) {
                    continue;
                }
                final BranchTracking tracking = loader.getLogState().getCache();
                RepositoryStateUpdater.reportCommit(location.getPath(), tracking != null ? tracking.toSnapshot() : null, eventLog);
            }
        }, true);
    }
}
