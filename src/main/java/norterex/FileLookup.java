package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries that one path has in one or more trees: the blob (or tree, or submodule commit) id
 * and the entry type in each of them.
 */
public final class FileLookup {
  private final CommitId[] ids;
  private final EntryType[] types;
  @NotNull
  private final String path;

  private FileLookup(CommitId[] ids, EntryType[] types, @NotNull String path) {
    this.ids = ids;
    this.types = types;
    this.path = path;
  }

  @Nullable
  public static FileLookup find(@NotNull Repository repository, @NotNull UrlFactory url, @NotNull CommitId treeId, @NotNull ThreadGuard threadGuard) {
    return find(repository, url, false, threadGuard, treeId);
  }

  /**
   * Null if the path is in none of the trees. With singletonList, only the first tree is looked at.
   */
  @Nullable
  public static FileLookup find(@NotNull Repository repository, @NotNull UrlFactory url, boolean singletonList, @NotNull ThreadGuard threadGuard, CommitId... treeIds) {
    threadGuard.checkThread();
    final int count = singletonList ? Math.min(1, treeIds.length) : treeIds.length;
    final ObjectId[] trees = new ObjectId[count];
    for (int i = 0; i < count; i++) {
      trees[i] = CacheIds.toObjectId(treeIds[i]);
    }
    try (TreeWalk walk = TreeWalk.forPath(repository, url.getPath(), trees)) {
      if (walk == null) {
        return null;
      }
      final CommitId[] ids = new CommitId[count];
      final EntryType[] types = new EntryType[count];
      for (int i = 0; i < count; i++) {
        final ObjectId id = walk.getObjectId(i);
        ids[i] = ObjectId.zeroId().equals(id) ? null : CacheIds.of(id);
        types[i] = ids[i] != null ? EntryType.fromFileMode(walk.getFileMode(i)) : null;
      }
      return new FileLookup(ids, types, walk.getPathString());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Nullable
  public CommitId getId(int index) {
    return ids[index];
  }

  @Nullable
  public EntryType getType(int index) {
    return types[index];
  }

  /**
   * The path of the entry as the trees hold it.
   */
  @NotNull
  public String getPath() {
    return path;
  }
}
