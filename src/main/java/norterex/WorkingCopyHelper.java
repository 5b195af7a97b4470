package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Shows another working copy of the repository in the Log window.
 */
interface WorkingCopyHelper {
    void switchTo(@NotNull Path workingTree);
}
