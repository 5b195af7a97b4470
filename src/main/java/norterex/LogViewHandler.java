package norterex;

import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log window whose log the refresh action loads again.
 */
interface LogViewHandler {
    /**
     * Loads the log again for the caches, keeping the cached commits where 'preserveCaches'; 'root' limits it to one root.
     */
    void refreshLog(boolean preserveCaches, @NotNull Collection caches, @NotNull LogReset reset, @Nullable Path root);

    void loadLog();
}
