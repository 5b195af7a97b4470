package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A commit net as one build of the Log sees it: the ref state it was built for and the commits it reaches.
 */
public final class NetSnapshot {
  @NotNull
  private final Set<CommitId> ids;
  @NotNull
  private final RefStatus state;

  public NetSnapshot(@NotNull Set<CommitId> ids, @NotNull RefStatus state) {
    this.ids = Collections.unmodifiableSet(ids);
    this.state = state;
  }

  /**
   * The commits the refs of the model point to, with the model's refs as the ref state.
   */
  @NotNull
  public static NetSnapshot build(@NotNull RefModel refModel, @NotNull GitRepository2 repository, @NotNull OpenOptions options) {
    return new NetSnapshot(new LinkedHashSet<>(refModel.getIds()), new RefStatus(refModel.getHeadRef(), refModel.getHeadCommit(), refModel.getAllRefs()));
  }

  @NotNull
  public Set<RefName> getRefs() {
    return state.getRefs();
  }

  @NotNull
  public Set<CommitId> ids() {
    return ids;
  }

  @NotNull
  public RefStatus getState() {
    return state;
  }
}
