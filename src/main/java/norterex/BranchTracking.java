/*
 * Computes and holds tracking data for a branch: upstream, push remote, ahead and behind counts,
 * push target and whether it can be pushed. resolve runs resolveWith inside the net's execute
 * callback. resolveWith rejects refs that are neither local nor remote, answers local refs without
 * auxiliaryPush with a HEAD-only record, and otherwise resolves ref info, commit and ref node
 * before copying fields. findAuxiliaryRef picks a ref for an auxiliary spec, preferring a
 * configured or derived remote ref that passes a reachability check against aRef's commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains information about the tracking state of a branch.
 */
public class BranchTracking {
  private static final Logger LOG = LoggerFactory.get("norterex.core.tracking");

  /**
   * Returns the tracking state of branch <code>ref</code>, evaluated within <code>net</code>.
   */
  @Nullable
  public static BranchTracking resolve(@NotNull RefName ref, boolean auxiliaryPush, @NotNull CommitNet net) {
    // The lambda's result comes back untyped from execute and is cast here.
    return (BranchTracking) net.execute(model -> resolveWith(ref, auxiliaryPush, model));
  }

  @Nullable
  public static BranchTracking resolveWith(@NotNull RefName ref, boolean auxiliaryPush, @NotNull CommitNetModel model) {
    TrackingState state;
    if (!ref.isLocal() && !ref.isRemote()) {
      LOG.d("Can't evaluate tracking state for non-local branch '" + ref + "'.");
      return null;
    }
    // The ref itself is ignored here: a local branch without auxiliaryPush gets HEAD's record,
    // with all refs null and counts 0.
    if (ref.isLocal() && !auxiliaryPush) { // Return info for HEAD
      return ofHead(model);
    }
    DiffRequest info = model.getRefInfo(ref);
    // Each lookup that fails returns null instead of a partial record.
    if (info == null) return null;
    CommitId id = model.getGraph().resolveRef(ref);
    if (id == null) return null;
    RefEntry refNode = model.findRef(id);
    if (refNode == null) return null;
    state = model.getRefState(refNode);
    // Field mapping: source to branch, target to upstream, base to pushRemote, range start to
    // ahead, range end to behind, merge ref to pushTarget.
    return new BranchTracking(info.getSourceRef(), info.getTargetRef(), info.getBaseRef(), info.getRangeStart(),
                              info.getRangeEnd(), state == TrackingState.pushable, info.getMergeRef()
    );
  }

  /**
   * Finds the ref that the auxiliary ref spec <code>aux</code> maps <code>source</code> to. A configured or located
   * ref is preferred if its commit is reachable, otherwise the spec's own ref is returned.
   */
  @Nullable
  public static RefName findAuxiliaryRef(
      @Nullable RefName source, @NotNull CommitNetModel model, @Nullable AuxiliaryRefSpec aux
  ) {
    if (source == null || aux == null) return null;
    RefName aRef;
    // The source match is tested first, so a spec that matches both sides uses its source ref.
    if (aux.matchesSource(source)) {
      aRef = aux.getSourceRef();
    } else if (aux.matchesTarget(source)) {
      aRef = aux.getTargetRef();
    } else return null;
    CommitId id = model.getCommitOf(aRef);
    RefModel graph = model.getGraph();
    RevisionVisitor walker = model.getWalkContext();
    RemoteConfig2 remoteSettings = graph.getRemoteConfig();
    // Try to find a configured mapping for aRef ...
    TrackingTarget target = remoteSettings.findEntry(aRef);
    // If a configured entry exists but does not qualify, the locator is not tried and aRef is
    // returned.
    if (target != null) {
      RefName matchingRef = target.getRef();
      if (matchingRef != null) {
        CommitId matchingId = model.getCommitOf(matchingRef);
        // The candidate wins when it has a commit and either aRef has no commit or the
        // reachability check passes.
        if (matchingId != null && (id == null || CommitRelations.isReachable(matchingId, id, walker))) {
          return matchingRef;
        }
      }
    } else {
      // ... otherwise derive it from the located remote
      RemoteLocator locator = AuxiliaryRefSpec.findLocator(remoteSettings, aux, graph.getRefLookup());
      if (locator != null) {
        RefName targetRef;
        if (aux.matchesSource(source)) {
          targetRef = RefName.of(locator.getRemoteName(), aux.getSourcePrefix());
        } else if (aux.matchesTarget(source)) {
          targetRef = RefName.of(locator.getRemoteName(), aux.getTargetPrefix());
        } else {
          return null;
        }
        CommitId targetId = model.getCommitOf(targetRef);
        if (targetId != null && (id == null || CommitRelations.isReachable(targetId, id, walker))) {
          return targetRef;
        }
      }
    }
    return aRef; // Fallback to given aRef
  }

  @Nullable
  private final RefName branch;
  @Nullable
  private final RefName upstream;
  @Nullable
  private final RefName pushRemote;
  private final int ahead;
  private final int behind;
  private final boolean pushable;
  @Nullable
  private final RefName pushTarget;

  private BranchTracking(
      @Nullable RefName branch, @Nullable RefName upstream, @Nullable RefName pushRemote, int ahead, int behind,
      boolean pushable, @Nullable RefName pushTarget) {
    this.branch = branch;
    this.upstream = upstream;
    this.pushRemote = pushRemote;
    this.ahead = ahead;
    this.behind = behind;
    this.pushable = pushable;
    this.pushTarget = pushTarget;
  }

  @Nullable
  public final RefName getBranch() {
    return branch;
  }

  @Nullable
  public final RefName getUpstream() {
    return upstream;
  }

  @Nullable
  public RefName getPushRemote() {
    return pushRemote;
  }

  public final int getAhead() {
    return ahead;
  }

  public final int getBehind() {
    return behind;
  }

  public boolean isPushable() {
    return pushable;
  }

  @Nullable
  public final RefName getPushTarget() {
    return pushTarget;
  }

  @NotNull
  public CommitDetails toSnapshot() {
    // The snapshot keeps only branch, upstream and the counts; pushRemote, pushable and pushTarget
    // are dropped.
    return new CommitDetails(branch, upstream, ahead, behind);
  }

  /**
   * Returns dummy tracking info for HEAD
   */
  @Nullable
  private static BranchTracking ofHead(@NotNull CommitNetModel model) {
    boolean pushable;
    CommitId id = model.getHeadCommit();
    if (id == null) return null;
    RefEntry refNode = model.findRef(id);
    // Pushable only when HEAD's commit has a ref node whose state is pushable.
    pushable = refNode != null && model.getRefState(refNode) == TrackingState.pushable;
    return new BranchTracking(null, null, null, 0, 0, pushable, null);
  }
}
