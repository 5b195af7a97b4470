package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git-LFS pointers that a working tree's index holds, by path.
 */
public final class TreeSnapshot {
  /**
   * Whether pointer files that the index holds below a folder, but the folder's entries don't list, are reported.
   */
  static final boolean ENABLED = EnvDefaults.getBoolean("status.lfs.reportPointerFiles", true);

  @NotNull
  private final Path root;
  @NotNull
  private final Map<String, LfsPointerInfo> pointers;

  private TreeSnapshot(@NotNull Path root, @NotNull Map<String, LfsPointerInfo> pointers) {
    this.root = root;
    this.pointers = pointers;
  }

  /**
   * Reads the index's files and the pointers their blobs are; with lfsOnly, only the files that the attributes put
   * under the Git-LFS filter (filter=lfs) are read.
   */
  @NotNull
  public static TreeSnapshot create(@NotNull TreeContext context, boolean lfsOnly, @NotNull OpenOptions options) throws GitException {
    final GitRepository repository = context.getIndex().repository;
    final Map<String, LfsPointerInfo> pointers = new TreeMap<>();
    try {
      final DirCache index = DirCache.read(repository.getIndexFilePath().toFile(), options.toFlags().getFS());
      final ExcludeRules attributes = lfsOnly ? context.getAttributes() : null;
      try (Repository jgit = CommitTree.openRepository(repository); ObjectReader reader = jgit.newObjectReader()) {
        for (int i = 0; i < index.getEntryCount(); i++) {
          final DirCacheEntry entry = index.getEntry(i);
          if (entry.getStage() != DirCacheEntry.STAGE_0 && entry.getStage() != DirCacheEntry.STAGE_2
              || !FileMode.REGULAR_FILE.equals(entry.getFileMode()) && !FileMode.EXECUTABLE_FILE.equals(entry.getFileMode())) {
            continue;
          }
          final String path = entry.getPathString();
          if (attributes != null && !isLfsFile(attributes, path)) {
            continue;
          }
          final LfsPointerInfo pointer = readPointer(reader, entry);
          if (pointer != null) {
            pointers.put(path, pointer);
          }
        }
      }
    } catch (IOException e) {
      throw new GitException(e);
    }
    return new TreeSnapshot(context.getWorkTree(), Collections.unmodifiableMap(pointers));
  }

  /**
   * A snapshot of the working tree at root that knows no pointers, for where the index can't be read.
   */
  @NotNull
  public static TreeSnapshot fromPath(@NotNull Path root) {
    return new TreeSnapshot(root, Map.of());
  }

  @NotNull
  Path getRoot() {
    return root;
  }

  /**
   * The pointers by path relative to the working tree's root, ordered by path.
   */
  @NotNull
  Map<String, LfsPointerInfo> getPointers() {
    return pointers;
  }

  private static boolean isLfsFile(@NotNull ExcludeRules attributes, @NotNull String path) throws IOException {
    final Attribute filter = attributes.get(UrlFactory.of(path), "filter");
    return filter != null && "lfs".equals(filter.getValue());
  }

  @Nullable
  private static LfsPointerInfo readPointer(@NotNull ObjectReader reader, @NotNull DirCacheEntry entry) throws IOException {
    try {
      final ObjectLoader loader = reader.open(entry.getObjectId());
      return loader.getSize() <= LfsPointerInfo.MAX_SIZE ? LfsPointerInfo.parse(loader.getBytes()) : null;
    } catch (MissingObjectException e) {
      return null;
    }
  }
}
