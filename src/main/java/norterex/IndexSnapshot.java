package norterex;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries of a repository's index (.git/index) as read at one moment, with the files of HEAD's tree where they were read too.
 */
public final class IndexSnapshot implements IndexAccess {
  private final Map<String, Entry> entries = new HashMap<>();
  private final Map<String, Entry> headEntries = new HashMap<>();
  private final Set<String> indexPaths = new HashSet<>();
  private final Map<String, String> pathsByLowerCase = new HashMap<>();
  private final List<PathFilter> filters = new ArrayList<>();

  void add(@NotNull String path, @NotNull EntryStage stage, @NotNull Entry entry) {
    entries.put(key(path, stage), entry);
    indexPaths.add(path);
    pathsByLowerCase.putIfAbsent(path.toLowerCase(Locale.ROOT), path);
  }

  void addHead(@NotNull String path, @NotNull EntryType type, @NotNull CommitId commitId) {
    headEntries.put(path, new Entry(type, commitId, 0, 0, 0, false, false));
    pathsByLowerCase.putIfAbsent(path.toLowerCase(Locale.ROOT), path);
  }

  @Nullable
  public Entry getEntry(@NotNull UrlFactory path, @NotNull EntryStage stage) {
    return entries.get(key(path.getPath(), stage));
  }

  @Override
  public void readEntry(@NotNull UrlFactory path, boolean ignoreCase, @NotNull EntryBuffer buffer) {
    String name = path.getPath();
    if (ignoreCase && !isKnown(name)) {
      name = pathsByLowerCase.getOrDefault(name.toLowerCase(Locale.ROOT), name);
    }
    final UrlFactory found = UrlFactory.of(name);
    if (!isKnown(name) || !filters.isEmpty() && filters.stream().noneMatch(filter -> filter.matches(found))) {
      buffer.set(null);
      return;
    }
    final Map<EntryStage, Entry> stages = new LinkedHashMap<>();
    for (EntryStage stage : new EntryStage[] {EntryStage.FULLY_MERGED, EntryStage.BASE, EntryStage.OURS, EntryStage.THEIRS}) {
      final Entry entry = entries.get(key(name, stage));
      if (entry != null) {
        stages.put(stage, entry);
      }
    }
    buffer.set(new IndexEntry(found, stages, headEntries.get(name)));
  }

  @Override
  public void addFilter(@NotNull PathFilter filter) {
    filters.add(filter);
  }

  private boolean isKnown(@NotNull String path) {
    return indexPaths.contains(path) || headEntries.containsKey(path);
  }

  private static String key(String path, EntryStage stage) {
    return stage.getStage() + ":" + path;
  }

  /**
   * One stage of a path, with the stat data git recorded when it last wrote the file (zero for HEAD's files).
   */
  public static final class Entry implements EntryStageInfo {
    @NotNull
    private final EntryType type;
    @NotNull
    private final CommitId commitId;
    private final int size;
    private final long ctimeNanos;
    private final long lastModifiedNanos;
    private final boolean assumeValid;
    private final boolean intentToAdd;

    Entry(@NotNull EntryType type, @NotNull CommitId commitId, int size, long ctimeNanos, long lastModifiedNanos, boolean assumeValid, boolean intentToAdd) {
      this.type = type;
      this.commitId = commitId;
      this.size = size;
      this.ctimeNanos = ctimeNanos;
      this.lastModifiedNanos = lastModifiedNanos;
      this.assumeValid = assumeValid;
      this.intentToAdd = intentToAdd;
    }

    @Override
    @NotNull
    public EntryType getType() {
      return type;
    }

    @NotNull
    public CommitId getCommitId() {
      return commitId;
    }

    @Override
    @NotNull
    public CommitId getId() {
      return commitId;
    }

    int getSize() {
      return size;
    }

    long getCtimeNanos() {
      return ctimeNanos;
    }

    long getLastModifiedNanos() {
      return lastModifiedNanos;
    }

    boolean isAssumeValid() {
      return assumeValid;
    }

    boolean isIntentToAdd() {
      return intentToAdd;
    }
  }
}
