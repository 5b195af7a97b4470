package norterex;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git-LFS pointers a repository's index holds, and the Git-LFS locks last listed for each working tree.
 */
public final class LfsCache {
  private static final Map<Path, Set<String>> LOCKS = new ConcurrentHashMap<>();

  @NotNull
  private final Map<String, LfsPointerInfo> pointers;

  private LfsCache(@NotNull Map<String, LfsPointerInfo> pointers) {
    this.pointers = pointers;
  }

  /**
   * Reads the pointers of the files that the attributes put under the Git-LFS filter.
   */
  @NotNull
  public static LfsCache fromRepository(@NotNull GitRepository2 repository) throws GitException {
    final TreeContext context = new TreeContext(repository.getCommonDirectory(), repository.getFileSystem(), repository.getConfig(), repository.getIndex());
    return new LfsCache(TreeSnapshot.create(context, true, repository::getFileSystem).getPointers());
  }

  /**
   * The pointer that the index holds for the file, null where it holds none.
   */
  @Nullable
  public LfsPointerInfo getPointer(@NotNull UrlFactory path) {
    return pointers.get(path.getPath());
  }

  static void setLocks(@NotNull Path workTree, @NotNull Set<String> paths) {
    LOCKS.put(workTree.toAbsolutePath().normalize(), Set.copyOf(paths));
  }

  /**
   * The locked paths that {@link LfsUpdater} last listed for the working tree; empty where it listed none.
   */
  @NotNull
  static Set<String> getLocks(@NotNull Path workTree) {
    return LOCKS.getOrDefault(workTree.toAbsolutePath().normalize(), Set.of());
  }
}
