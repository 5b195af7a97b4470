package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The refs that point to each commit.
 */
public class CommitRefs {
  private final Map<CommitId, Set<RefName>> refs = new HashMap<>();
  private final Map<Object, Set<Object>> values = new LinkedHashMap<>();

  @NotNull
  public static CommitRefs create() {
    return new CommitRefs();
  }

  public void add(@NotNull CommitId commitId, @NotNull RefName refName) {
    refs.computeIfAbsent(commitId, id -> new LinkedHashSet<>()).add(refName);
  }

  /**
   * Adds the refs of the entries to the commit.
   */
  public void add(@NotNull CommitId commitId, @NotNull List<RefEntry> entries) {
    for (RefEntry entry : entries) {
      add(commitId, entry.ref());
    }
  }

  @NotNull
  public Set<RefName> refsOf(@NotNull CommitId commitId) {
    return getRefsOf(commitId);
  }

  @NotNull
  public Set<CommitId> commitIds() {
    return getCommits();
  }

  @NotNull
  public Set<RefName> getRefsOf(@NotNull CommitId commitId) {
    return Collections.unmodifiableSet(refs.getOrDefault(commitId, Collections.emptySet()));
  }

  /**
   * What a graph loaded for these refs is kept under: equal refs share the graph.
   */
  @NotNull
  public Object getOwner() {
    return this;
  }

  @NotNull
  public Set<CommitId> getCommits() {
    return Collections.unmodifiableSet(refs.keySet());
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CommitRefs && ((CommitRefs) obj).refs.equals(refs);
  }

  @Override
  public int hashCode() {
    return refs.hashCode();
  }

  /**
   * Adds a value to those of the key, such as the pull requests of a branch or the comments of a repository.
   */
  public void put(@NotNull Object key, @NotNull Object value) {
    values.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
  }

  @NotNull
  public Set keySet() {
    return Collections.unmodifiableSet(values.keySet());
  }

  @NotNull
  public Set get(@NotNull Object key) {
    return Collections.unmodifiableSet(values.getOrDefault(key, Collections.emptySet()));
  }

  /**
   * Each ref with the commit it points to.
   */
  @NotNull
  public List<RefEntry> getAll() {
    final List<RefEntry> entries = new ArrayList<>();
    for (Map.Entry<CommitId, Set<RefName>> entry : refs.entrySet()) {
      for (RefName refName : entry.getValue()) {
        entries.add(new RefEntry(refName, entry.getKey(), false, refName.isLocalBranch(), false, null, null, null, null));
      }
    }
    return entries;
  }
}
