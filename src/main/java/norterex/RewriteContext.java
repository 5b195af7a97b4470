package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the commit net knows of HEAD's first-parent line and of the commits on it that its upstream lacks.
 */
public final class RewriteContext {
  @Nullable
  private final HeadInfo headInfo;

  private RewriteContext(@Nullable HeadInfo headInfo) {
    this.headInfo = headInfo;
  }

  @NotNull
  public static RewriteContext of(@NotNull CommitNetModel net) {
    return new RewriteContext(net.getHeadInfo());
  }

  /**
   * Flags the node as on HEAD's first-parent line, and as pushable where the upstream lacks it.
   */
  void apply(@NotNull GraphNode node) {
    final CommitId id = node.getCommitId();
    if (headInfo == null || id == null || !headInfo.headPath.contains(id)) {
      return;
    }
    node.addFlag(NodeFlag.FIRST_PARENT);
    if (headInfo.unreachable.contains(id)) {
      node.addFlag(NodeFlag.PUSHABLE);
    }
  }
}
