package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A working-tree file as the file system reports it: kind, executable bit, size and stat times, with its content.
 */
public class WorkTreeEntry {
  @NotNull
  private final Path file;
  private final boolean exists;
  @NotNull
  private final FileMode fileMode;
  private final boolean executable;
  private final long size;
  private final long lastModifiedNanos;
  private final long ctimeNanos;
  @NotNull
  private final ContentSource contentSource;

  private WorkTreeEntry(@NotNull Path file, boolean exists, @NotNull FileMode fileMode, boolean executable, long size,
                        long lastModifiedNanos, long ctimeNanos, @NotNull FilterContext filterContext) {
    this.file = file;
    this.exists = exists;
    this.fileMode = fileMode;
    this.executable = executable;
    this.size = size;
    this.lastModifiedNanos = lastModifiedNanos;
    this.ctimeNanos = ctimeNanos;
    this.contentSource = new ContentSource(file, filterContext);
  }

  /**
   * For a subclass that gives the file's data itself.
   */
  WorkTreeEntry(@NotNull FilterContext filterContext) {
    this(Paths.get(""), false, FileMode.FILE, false, 0, 0, -1, filterContext);
  }

  /**
   * Reads the stat data of the file at path below the working tree, without following a symbolic link. A missing
   * file is a FILE that doesn't exist; the change time is -1 where the file system doesn't report it.
   */
  @NotNull
  public static WorkTreeEntry read(@NotNull Path workTree, @NotNull UrlFactory path, @NotNull FilterContext filterContext) throws IOException {
    final Path file = UrlFactory.resolve(workTree, path);
    try {
      final BasicFileAttributes basic = Files.readAttributes(file, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
      final FileMode mode = basic.isSymbolicLink() ? FileMode.SYMLINK : basic.isDirectory() ? FileMode.DIR : FileMode.FILE;
      long ctime = -1;
      boolean executable;
      if (file.getFileSystem().supportedFileAttributeViews().contains("unix")) {
        final Map<String, Object> unix = Files.readAttributes(file, "unix:mode,ctime", LinkOption.NOFOLLOW_LINKS);
        ctime = ((FileTime) unix.get("ctime")).to(TimeUnit.NANOSECONDS);
        executable = ((Integer) unix.get("mode") & 0100) != 0;
      } else {
        executable = mode == FileMode.FILE && Files.isExecutable(file);
      }
      return new WorkTreeEntry(file, true, mode, executable && mode == FileMode.FILE, basic.size(),
          basic.lastModifiedTime().to(TimeUnit.NANOSECONDS), ctime, filterContext);
    } catch (NoSuchFileException e) {
      return new WorkTreeEntry(file, false, FileMode.FILE, false, 0, 0, -1, filterContext);
    }
  }

  @NotNull
  public Path getPath() {
    return file;
  }

  public boolean exists() {
    return exists;
  }

  @NotNull
  public FileMode getFileMode() {
    return fileMode;
  }

  public boolean isExecutable() {
    return executable;
  }

  public long getSize() {
    return size;
  }

  public long getLastModifiedNanos() {
    return lastModifiedNanos;
  }

  public long getCtimeNanos() {
    return ctimeNanos;
  }

  @NotNull
  public ContentSource getContentSource() {
    return contentSource;
  }

  /**
   * The target a symbolic link points to; null for any other file.
   */
  @Nullable
  public String getSymlinkTarget() throws IOException {
    return fileMode == FileMode.SYMLINK ? Files.readSymbolicLink(file).toString() : null;
  }
}
