package norterex;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the update check sends to the update server: the address with the program's version and
 * installation, and the add-ons the answer may take into account.
 */
public final class UpdateRequest {
    private final URL url;
    private final Set<String> addOns;

    public UpdateRequest(@NotNull URL url, @NotNull Version version, @NotNull String userId, @NotNull Set<String> addOns,
                         @Nullable String licenseId, @NotNull String appName, @NotNull UpdateSettings updateSettings,
                         @NotNull ServiceContext2 connectionSettings, @NotNull String type, @NotNull DiffResultPair keyPair) {
        this.url = url;
        this.addOns = new TreeSet<>(addOns);
    }

    /**
     * The address to ask, with the add-ons appended.
     */
    @NotNull
    public URL getUrl() throws MalformedURLException {
        final String text = url.toString();
        return new URL(text + (text.indexOf('?') < 0 ? "?" : "&") + "addons=" + ShellSplitter.urlEncode(String.join(",", addOns)));
    }
}
