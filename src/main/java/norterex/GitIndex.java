package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's index as a status scan reads it: its entries, read on first use, with HEAD's files.
 */
public class GitIndex extends IndexSource {
  GitIndex(@NotNull GitRepository repository) {
    super(repository);
  }

  /**
   * For a conflicted entry that one side does not hold, that side; null for any other entry.
   */
  @Nullable
  public static ContentKind getContentKind(@NotNull IndexEntry entry) {
    return ContentKind.of(entry.getStageCount());
  }

  @NotNull
  public IndexSnapshot getSnapshot() throws GitException {
    return load();
  }

  /**
   * The index as a tree of folders and files, from its root.
   */
  @NotNull
  public ObjectTree getTree() {
    try {
      return load().getRoot();
    } catch (GitException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
}
