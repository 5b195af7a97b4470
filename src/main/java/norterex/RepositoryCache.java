package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories the project window has found, kept by their working trees, and the filter that picks which of
 * their roots the window lists.
 */
final class RepositoryCache {
    private final RepositoryFilter filter;

    private RepositoryCache(@NotNull RepositoryFilter filter) {
        this.filter = filter;
    }

    @NotNull
    static RepositoryCache create(@NotNull PreferenceStore settings, @NotNull RepositoryStore store) {
        return new RepositoryCache(new RepositoryFilter(store, settings));
    }

    @NotNull
    RepositoryFilter getFilter() {
        return this.filter;
    }
}
