package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Opens connections along the route the network settings give: directly or through a proxy.
 */
public final class NetworkAccess {
    private final RequestContext network;

    public NetworkAccess(@NotNull RequestContext network) {
        this.network = network;
    }

    @NotNull
    public URLConnection open(@NotNull URL url, @NotNull ServiceContext2 connection) throws IOException {
        return HttpConnections.open(url, connection, network);
    }
}
