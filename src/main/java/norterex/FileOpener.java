package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Opens files from a Log window.
 */
public interface FileOpener {
    void open(@NotNull Path file);
}
