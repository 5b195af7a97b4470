package norterex;

/*
 * Creates the log cache used by the CacheManager.
 */

public interface CacheFactory {

    /**
     * Creates a new cache.
     *
     * @throws GitException if the cache cannot be created.
     * @return new LogLoader instance to use for the cache.
     */

    public LogLoader createCache() throws GitException;
}
