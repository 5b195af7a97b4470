package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the last created log cache and reuses it while it still belongs
 * to the requested repository.
 */

public final class CacheManager {
    private static final int maxCacheAge = SystemProperties.getInt("logchooser.cache", 0, Integer.MAX_VALUE, 10000);

    private LogLoader cache;

    public LogLoader getCache(@NotNull Repository3 repository, @NotNull CacheFactory factory) throws GitException {

        if (cache != null) {
            final LogState logState = cache.getLogState();
            if (logState.getRepository().getId().equals(repository.getId())
                    && cache.getGraph().getSize() <= maxCacheAge
                    && !logState.isOutdated()) {
                return cache;
            }
        }
        cache = factory.createCache();
        Check.isTrue(cache.getLogState().getRepository().getId().equals(repository.getId()));
        return cache;
    }

    public void clearCache() {
        this.cache = null;
    }

}
