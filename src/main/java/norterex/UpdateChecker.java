package norterex;

import java.io.IOException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the update server whether a newer version is available and gives back what it answers.
 */
public final class UpdateChecker implements UpdateService {
    /**
     * The setting naming the update server to ask instead of the vendor's one.
     */
    private static final String UPDATE_URL_KEY = "updateCheck.url";

    private final UpdateRequest request;
    private final UpdateEnvironment environment;
    private final String latestUrl;
    private volatile boolean enabled;

    public UpdateChecker(@NotNull UpdateDownloader downloader, @NotNull UpdateRequest request, @NotNull UpdateEnvironment environment,
                         @NotNull Executor executor, @NotNull String latestUrl) {
        this.request = request;
        this.environment = environment;
        this.latestUrl = latestUrl;
    }

    /**
     * The address to ask: the given one with its query sent to the update server the setting names, if it names one.
     * Without an address, the setting's server or null where it names none.
     */
    @Nullable
    public static String resolveUpdateUrl(@Nullable String url) {
        final String server = EnvDefaults.getString(UPDATE_URL_KEY, null);
        if (server == null || url == null) {
            return server != null ? server : url;
        }
        final int query = url.indexOf('?');
        return query < 0 ? server : server + url.substring(query);
    }

    /**
     * Whether the user asked for the check, which then runs even where the settings turned checking off.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * What the update server answers; null where checking is off.
     */
    @Nullable
    public String check() throws IOException {
        if (!enabled && !environment.getUpdateSettings().isCheckEnabled()) {
            return null;
        }
        return environment.read(request.getUrl());
    }

    @Override
    @NotNull
    public String checkNow(boolean latestBuild) throws IOException {
        return environment.read(latestBuild ? new URL(Check.notNull(resolveUpdateUrl(latestUrl))) : request.getUrl());
    }
}
