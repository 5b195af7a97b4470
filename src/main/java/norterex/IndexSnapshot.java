package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries of a repository's index (.git/index) as read at one moment.
 */
public final class IndexSnapshot {
  private final Map<String, Entry> entries = new HashMap<>();

  void add(@NotNull String path, @NotNull EntryStage stage, @NotNull EntryType type, @NotNull CommitId commitId) {
    entries.put(key(path, stage), new Entry(type, commitId));
  }

  @Nullable
  public Entry getEntry(@NotNull UrlFactory path, @NotNull EntryStage stage) {
    return entries.get(key(path.getPath(), stage));
  }

  private static String key(String path, EntryStage stage) {
    return stage.getStage() + ":" + path;
  }

  public static final class Entry {
    @NotNull
    private final EntryType type;
    @NotNull
    private final CommitId commitId;

    Entry(@NotNull EntryType type, @NotNull CommitId commitId) {
      this.type = type;
      this.commitId = commitId;
    }

    @NotNull
    public EntryType getType() {
      return type;
    }

    @NotNull
    public CommitId getCommitId() {
      return commitId;
    }
  }
}
