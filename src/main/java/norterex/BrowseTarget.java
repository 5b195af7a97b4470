package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The file browser of a Log window, which shows a file of the working tree.
 */
interface BrowseTarget {
    void browse(@NotNull Path file);
}
