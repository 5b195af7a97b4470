package norterex;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /**
     * Runs 'changed' in a background thread each time one of the files at 'paths' of 'root' changes, until the
     * returned watch is closed.
     */
    @NotNull
    static Closeable onChange(@NotNull Path root, @NotNull List<String> paths, @NotNull Runnable changed) throws IOException {
        final WatchService service = root.getFileSystem().newWatchService();
        final Set<Path> files = new HashSet<>();
        try {
            for (String path : paths) {
                Path file = root.resolve(path);
                files.add(file);
                Path directory = file.getParent();
                if (directory != null) {
                    directory.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
                }
            }
        } catch (IOException e) {
            try {
                service.close();
            } catch (IOException suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        final Thread thread = new Thread(() -> {
            try {
                while (true) {
                    WatchKey key = service.take();
                    boolean isChanged = false;
                    for (WatchEvent<?> event : key.pollEvents()) {
                        if (event.context() instanceof Path && files.contains(((Path) key.watchable()).resolve((Path) event.context()))) {
                            isChanged = true;
                        }
                    }
                    key.reset();
                    if (isChanged) {
                        changed.run();
                    }
                }
            } catch (InterruptedException | ClosedWatchServiceException ignored) {
            }
        }, "norterex-file-watch");
        thread.setDaemon(true);
        thread.start();
        return service;
    }
}
