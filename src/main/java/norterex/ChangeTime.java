package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A file's change time (ctime), which git keeps in the index.
 */
public final class ChangeTime {
    private ChangeTime() {
    }

    /**
     * The change time in nanoseconds; where the file system keeps none, the creation time.
     */
    public static long of(@NotNull Path path, @NotNull BasicFileAttributes attributes) throws IOException {
        if (!path.getFileSystem().supportedFileAttributeViews().contains("unix")) {
            return attributes.creationTime().to(TimeUnit.NANOSECONDS);
        }
        final Object ctime = Files.getAttribute(path, "unix:ctime", LinkOption.NOFOLLOW_LINKS);
        return ctime instanceof FileTime ? ((FileTime) ctime).to(TimeUnit.NANOSECONDS) : -1L;
    }
}
