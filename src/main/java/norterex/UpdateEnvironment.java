/*
 * Reads update-server answers: read opens a connection to the address through the network object,
 * using the stored connection settings, and returns the whole response body as UTF-8 text. The
 * update settings are only held and handed to callers, as UpdateChecker does when deciding whether
 * to check.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Reaches the update server: reads its answers along the network route, with the connection's timeouts.
 */
public final class UpdateEnvironment {
    private final UpdateSettings updateSettings;
    private final ServiceContext2 connectionSettings;
    private final NetworkAccess network;

    public UpdateEnvironment(@NotNull String licenseKey, @NotNull Version version, @NotNull UpdateSettings updateSettings,
                             @NotNull ServiceContext2 connectionSettings, @NotNull NetworkAccess network, @NotNull Executor executor) {
        this.updateSettings = updateSettings;
        this.connectionSettings = connectionSettings;
        this.network = network;
    }

    @NotNull
    public UpdateSettings getUpdateSettings() {
        return updateSettings;
    }

    /**
     * The text the server answers at the address.
     */
    @NotNull
    public String read(@NotNull URL url) throws IOException {
        final URLConnection connection = network.open(url, connectionSettings);
        // The try-with-resources closes the stream whether reading the text succeeds or throws.
        try (InputStream stream = connection.getInputStream()) {
            return StreamUtils.readText(stream, "UTF-8");
        }
    }
}
