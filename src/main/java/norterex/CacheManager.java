package norterex;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the last created log cache and reuses it while it still belongs
 * to the requested repository.
 */

public final class CacheManager {
    private static final int maxCacheAge = EnvDefaults.getInt("logchooser.cache", 0, Integer.MAX_VALUE, 10000);

    private LogLoader cache;

    public LogLoader getCache(@NotNull Repository3 repository, @NotNull CacheFactory factory) throws GitException {

        if (cache != null) {
            final LogState logState = cache.getLogState();
            if (logState.getRepository().getId().equals(repository.getId())
                    && cache.getGraph().countNodes() <= maxCacheAge
                    && !logState.isOutdated()) {
                return cache;
            }
        }
        cache = factory.createCache();
        Check.isTrue(cache.getLogState().getRepository().getId().equals(repository.getId()));
        return cache;
    }

    /**
     * Loads the commits the state's refs reach, or with 'limit' those HEAD reaches, into the repository's node cache;
     * unless 'force', only where the cache lacks one of the start commits.
     */
    public void load(@NotNull LogState state, @NotNull GitRepository2 repository, boolean limit, boolean force) {
        final CommitGraph graph = new CommitGraph(ObjectRegistry.get().lookup(repository.getRepository().getGitDirPath()), RefStatus.of(state.refIndex.getRefs()));
        final Collection<CommitId> roots = limit && state.headId != null ? Collections.singleton(state.headId) : state.refIndex.ids();
        if (force || roots.stream().anyMatch(id -> !graph.hasCommit(id))) {
            graph.updateNodes(roots, repository::getRepository, new MutableBoolean(), new TaskMonitor());
        }
    }

    public void clearCache() {
        this.cache = null;
    }

}
