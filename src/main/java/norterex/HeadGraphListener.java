package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Names HEAD for the working tree's node: its branch, attached, or its commit where it is detached.
 */
final class HeadGraphListener extends GraphListeners {
  @NotNull
  private final HeadInfo headInfo;
  @NotNull
  private final CommitId headId;

  HeadGraphListener(@NotNull HeadInfo headInfo, @NotNull CommitId headId) {
    this.headInfo = headInfo;
    this.headId = headId;
  }

  @NotNull
  @Override
  public DiffResultPair<String, Boolean> resolveHead(List<GraphNode> nodes) {
    final RefName branch = headInfo.getBranch();
    return branch != null ? new DiffResultPair<>(branch.getShortName(), true) : new DiffResultPair<>("HEAD detached at " + headId.getHash().substring(0, 7), false);
  }
}
