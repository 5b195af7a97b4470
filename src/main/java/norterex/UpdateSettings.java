package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the program checks for its updates on its own.
 */
public final class UpdateSettings {
    private static final String CHECK_KEY = "update.check";

    private final ConfigNode config;

    public UpdateSettings(@NotNull ConfigNode config) {
        this.config = config;
    }

    public boolean isCheckEnabled() {
        return config.getBoolean(CHECK_KEY, true);
    }
}
