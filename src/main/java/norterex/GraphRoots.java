package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits the Log graph starts from: those of the shown refs, the auxiliary ones shown only where the graph
 * reaches them, and the refs they come from.
 */
public final class GraphRoots implements LogFilter {
  @NotNull
  private final Set<CommitId> graphIds;
  @NotNull
  private final Set<CommitId> auxIds;
  @NotNull
  private final Set<?> refs;

  public GraphRoots(@NotNull Set<CommitId> graphIds, @NotNull Set<CommitId> auxIds, @NotNull Set<?> refs) {
    this.graphIds = Collections.unmodifiableSet(graphIds);
    this.auxIds = Collections.unmodifiableSet(auxIds);
    this.refs = refs;
  }

  @NotNull
  public Set<CommitId> graphIds() {
    return graphIds;
  }

  @NotNull
  public Set<CommitId> auxIds() {
    return auxIds;
  }

  @NotNull
  public Set<?> refs() {
    return refs;
  }

  @NotNull
  @Override
  public Set<CommitId> getIncluded() {
    return graphIds;
  }

  @NotNull
  @Override
  public Set<CommitId> getExcluded() {
    return auxIds;
  }

  @NotNull
  @Override
  public Set getHidden() {
    return refs;
  }
}
