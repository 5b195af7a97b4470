/*
 * Holds index stages and HEAD files by path, filled through add and addHead, and builds IndexEntry
 * objects for lookups on demand. A file lookup gathers the path's stages and its HEAD entry. A
 * path that is no file falls back to a folder tree derived from all known paths, built lazily and
 * cached until the next add. Case-insensitive lookups go through lower-cased maps, and filters
 * added through addFilter narrow file lookups in readEntry.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries of a repository's index (.git/index) as read at one moment, with the files of HEAD's tree where they were read too.
 */
public final class IndexSnapshot implements IndexAccess {
  /**
   * Keyed by key(path, stage), so a conflicted path holds one entry per stage present.
   */
  private final Map<String, Entry> entries = new HashMap<>();
  private final Map<String, Entry> headEntries = new HashMap<>();
  private final Set<String> indexPaths = new HashSet<>();
  /**
   * putIfAbsent below keeps the first spelling added for a lower-cased path; a later spelling
   * differing only in case doesn't replace it.
   */
  private final Map<String, String> pathsByLowerCase = new HashMap<>();
  private final List<PathFilter> filters = new ArrayList<>();
  /**
   * Null until getFolders builds it; each add or addHead resets it so the tree is rebuilt with the
   * new path.
   */
  @Nullable
  private Map<String, Set<String>> folders;
  private final Map<String, String> foldersByLowerCase = new HashMap<>();

  void add(@NotNull String path, @NotNull EntryStage stage, @NotNull Entry entry) {
    entries.put(key(path, stage), entry);
    indexPaths.add(path);
    folders = null;
    pathsByLowerCase.putIfAbsent(path.toLowerCase(Locale.ROOT), path);
  }

  void addHead(@NotNull String path, @NotNull EntryType type, @NotNull CommitId commitId) {
    // Only type and id come from the tree, so HEAD files carry zero size and times and no flags.
    headEntries.put(path, new Entry(type, commitId, 0, 0, 0, false, false, false));
    folders = null;
    pathsByLowerCase.putIfAbsent(path.toLowerCase(Locale.ROOT), path);
  }

  @Nullable
  public Entry getEntry(@NotNull UrlFactory path, @NotNull EntryStage stage) {
    return entries.get(key(path.getPath(), stage));
  }

  @Override
  public void readEntry(@NotNull UrlFactory path, boolean ignoreCase, @NotNull EntryBuffer buffer) {
    String name = path.getPath();
    // The lower-cased map is consulted only when the exact spelling is unknown, e.g. "readme.md"
    // finds a recorded "README.md"; no match leaves the name as given.
    if (ignoreCase && !isKnown(name)) {
      name = pathsByLowerCase.getOrDefault(name.toLowerCase(Locale.ROOT), name);
    }
    // A path that is no file may be a folder: the buffer gets a folder entry, or null where no
    // folder matches either. No filter is applied to folders.
    if (!isKnown(name)) {
      final Map<String, Set<String>> tree = getFolders();
      final String folder = ignoreCase && !tree.containsKey(path.getPath())
          ? foldersByLowerCase.get(path.getPath().toLowerCase(Locale.ROOT)) : path.getPath();
      buffer.set(folder != null && tree.containsKey(folder) ? new IndexEntry(UrlFactory.of(folder), this) : null);
      return;
    }
    final UrlFactory found = UrlFactory.of(name);
    // With no filters every file passes; otherwise one matching filter suffices.
    if (!filters.isEmpty() && filters.stream().noneMatch(filter -> filter.matches(found))) {
      buffer.set(null);
      return;
    }
    buffer.set(readFile(name));
  }

  /**
   * The files and folders in the folder at path, folders after files of the same name.
   */
  @NotNull
  List<IndexEntry> getChildren(@NotNull UrlFactory path) {
    final Map<String, Set<String>> tree = getFolders();
    final List<IndexEntry> children = new ArrayList<>();
    // Names come from a TreeSet, so children are listed in name order.
    for (String name : tree.getOrDefault(path.getPath(), Set.of())) {
      final String child = path.isRoot() ? name : path.getPath() + "/" + name;
      if (isKnown(child)) {
        children.add(readFile(child));
      }
      if (tree.containsKey(child)) {
        children.add(new IndexEntry(UrlFactory.of(child), this));
      }
    }
    return children;
  }

  /**
   * The paths of all files the index or HEAD holds.
   */
  @NotNull
  public Collection<UrlFactory> getEntries() {
    // A Set, so a path held by both the index and HEAD appears once.
    final Set<UrlFactory> paths = new HashSet<>();
    for (String path : indexPaths) {
      paths.add(UrlFactory.of(path));
    }
    for (String path : headEntries.keySet()) {
      paths.add(UrlFactory.of(path));
    }
    return paths;
  }

  /**
   * The root folder, with all entries below it.
   */
  @NotNull
  IndexEntry getRoot() {
    return new IndexEntry(UrlFactory.ROOT, this);
  }

  @NotNull
  private IndexEntry readFile(@NotNull String name) {
    final UrlFactory found = UrlFactory.of(name);
    final Map<EntryStage, Entry> stages = new LinkedHashMap<>();
    // The LinkedHashMap keeps this order, and IndexEntry takes the first stage present when
    // neither merged nor ours exists, so base wins over theirs.
    for (EntryStage stage : new EntryStage[] {EntryStage.FULLY_MERGED, EntryStage.BASE, EntryStage.OURS, EntryStage.THEIRS}) {
      final Entry entry = entries.get(key(name, stage));
      if (entry != null) {
        stages.put(stage, entry);
      }
    }
    return new IndexEntry(found, stages, headEntries.get(name));
  }

  /**
   * Each folder holding files of the index or HEAD, with the names in it; the root is "".
   */
  @NotNull
  private synchronized Map<String, Set<String>> getFolders() {
    if (folders != null) {
      return folders;
    }
    final Map<String, Set<String>> tree = new TreeMap<>();
    // The root is always present, so readEntry of "" yields the root folder even for an empty
    // snapshot.
    tree.put("", new TreeSet<>());
    final Set<String> paths = new HashSet<>(indexPaths);
    paths.addAll(headEntries.keySet());
    foldersByLowerCase.clear();
    for (String path : paths) {
      String child = path;
      // Each step files the child's last segment under its parent: "a/b/c.txt" files "c.txt" under
      // "a/b", then "b" under "a", then "a" under "". The walk stops at the root or at a parent
      // already in the tree, whose ancestors were filed when it was added.
      for (int slash = child.lastIndexOf('/'); ; slash = child.lastIndexOf('/')) {
        final String parent = slash >= 0 ? child.substring(0, slash) : "";
        final boolean known = tree.containsKey(parent);
        tree.computeIfAbsent(parent, folder -> new TreeSet<>()).add(child.substring(slash + 1));
        foldersByLowerCase.putIfAbsent(parent.toLowerCase(Locale.ROOT), parent);
        if (known || parent.isEmpty()) {
          break;
        }
        child = parent;
      }
    }
    folders = tree;
    return tree;
  }

  @Override
  public void addFilter(@NotNull PathFilter filter) {
    filters.add(filter);
  }

  private boolean isKnown(@NotNull String path) {
    return indexPaths.contains(path) || headEntries.containsKey(path);
  }

  private static String key(String path, EntryStage stage) {
    // A stage numbered 2 and the path "a/b" give the key "2:a/b".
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
    private final boolean skipWorktree;

    Entry(@NotNull EntryType type, @NotNull CommitId commitId, int size, long ctimeNanos, long lastModifiedNanos, boolean assumeValid, boolean intentToAdd,
          boolean skipWorktree) {
      this.type = type;
      this.commitId = commitId;
      this.size = size;
      this.ctimeNanos = ctimeNanos;
      this.lastModifiedNanos = lastModifiedNanos;
      this.assumeValid = assumeValid;
      this.intentToAdd = intentToAdd;
      this.skipWorktree = skipWorktree;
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

    boolean isSkipWorktree() {
      return skipWorktree;
    }
  }
}
