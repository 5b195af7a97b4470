package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An {@link AutoCloseable} that is known to not throw checked {@link Exception}s.
 */
public interface ClosableStream extends AutoCloseable, ClientFlags, ProgressScope {

    @Override
	public abstract void close();

    /**
     * Fetches the set's open repositories in the background after each interval of the settings and reloads them in
     * the tab, until closed.
     */
    @NotNull
    static ClosableStream create(@NotNull RepositorySet repositorySet, @NotNull TabHost tab, @NotNull JobQueue queue,
                                 @NotNull RefreshSettings settings) {
        final BackgroundFetcher fetcher = new BackgroundFetcher(repositorySet, tab, queue);
        fetcher.start(settings);
        return fetcher;
    }
}
