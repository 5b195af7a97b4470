package norterex;

import java.io.File;

import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Finds the git directory that belongs to a directory: the directory itself or its .git.
 */
public final class FsDetector {
  @NotNull
  private final File directory;

  private FsDetector(@NotNull File directory) {
    this.directory = directory;
  }

  @NotNull
  public static FsDetector forFile(@NotNull File file) {
    return new FsDetector(RepositoryCache.FileKey.lenient(file, FS.DETECTED).getFile());
  }

  @NotNull
  public File getDirectory() {
    return directory;
  }
}
