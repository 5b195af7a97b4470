package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the branch a branch belongs to: under Git-Flow, develop for a feature branch and master for the others;
 * otherwise the branch it tracks.
 */
final class RefFinder {
  private RefFinder() {
  }

  @Nullable
  static RefName resolve(@Nullable RefName branch, @NotNull CommitNetModel net, @Nullable GitFlowConfig flow) {
    if (branch == null) {
      return null;
    }
    if (flow == null) {
      final DiffRequest info = net.getRefInfo(branch);
      if (info == null) {
        return null;
      }
      return info.getTargetRef() != null ? info.getTargetRef() : info.getBaseRef();
    }
    if (flow.isMasterBranch(branch, false) || flow.isDevelopBranch(branch, false)) {
      return null;
    }
    final boolean toDevelop = flow.isFeatureBranch(branch);
    for (RefName ref : (Set<RefName>) net.getRefs()) {
      if (toDevelop ? flow.isDevelopBranch(ref, false) : flow.isMasterBranch(ref, false)) {
        return ref;
      }
    }
    return null;
  }
}
