package norterex;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Watches the files selected in a Log window.
 */
interface FileWatcher {
    /**
     * Watches the files at 'paths' of the working tree at 'root' until the returned watch is closed; the window
     * refreshes each time one of them changes.
     */
    @NotNull
    Closeable watch(@NotNull Path root, @NotNull List<String> paths) throws IOException;
}
