package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The refs the Log shows at the node of the working tree: those of HEAD's refs the working tree's node
 * stands for, in the Log's ref order.
 */
public final class WorkingTreeRefs {
  @NotNull
  public final List<RefEntry> refs;

  private WorkingTreeRefs(@NotNull List<RefEntry> refs) {
    this.refs = refs;
  }

  /**
   * @param currentOnly whether only the refs checked out at HEAD count, not all refs at the HEAD commit
   */
  @NotNull
  public static WorkingTreeRefs collect(@NotNull WorkingTreeNode node, @NotNull List<RefName> refOrder, @NotNull Collection<RefName> headRefs, boolean currentOnly) {
    final RefSet2 nodeRefs = node.getRefs();
    final List<RefEntry> refs = new ArrayList<>();
    for (RefEntry ref : node.getHead().getRefs()) {
      if (headRefs.contains(ref.getName()) && (!currentOnly || RefSet2.contains(ref.getName(), nodeRefs))) {
        refs.add(ref);
      }
    }
    return new WorkingTreeRefs(RefSorter.sort(refs, refOrder));
  }
}
