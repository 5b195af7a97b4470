package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * File names compared without regard to case.
 */
public final class NameUtils {
    private NameUtils() {
    }

    @NotNull
    public static String normalize(@NotNull String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
