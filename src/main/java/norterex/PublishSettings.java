/*
 * Reads and writes the publish remote under one key in the service context's settings.
 */
package norterex;

import com.miratra.norterex.RepositoryProvider;
import org.jetbrains.annotations.NotNull;

/**
 * The remote a Log window publishes new branches to.
 */
final class PublishSettings {
    static final String REMOTE_KEY = "publish.remote";

    @NotNull
    private final ServiceContext context;

    PublishSettings(@NotNull RepositoryProvider repositoryProvider, @NotNull ServiceContext context) {
        this.context = context;
    }

    @NotNull
    String getRemote() {
        // Returns "origin" when the key is unset. Check.notNull guards against the store returning
        // null despite the default.
        return Check.notNull(context.getSettings().getString(REMOTE_KEY, "origin"));
    }

    void setRemote(@NotNull String remote) {
        context.getSettings().setString(REMOTE_KEY, remote);
    }
}
