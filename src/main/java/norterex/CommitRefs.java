package norterex;

import java.util.Collections;
import java.util.HashMap;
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
}
