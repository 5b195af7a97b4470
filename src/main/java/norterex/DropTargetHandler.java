/*
 * Decides whether dragged commits can be dropped on a ref node, and which actions a drop runs.
 * canDrop and drop both read the dragged commits from the view context and pass them to
 * buildDropActions. That method asks the sink for group actions when the target list holds exactly
 * one group. It asks for item actions when the list holds items and the node's ref equals the
 * commits' branch ref. canDrop reports whether any action came back, and drop hands the whole list
 * to the sink.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.Nullable;

final class DropTargetHandler implements DropHandler {
  private final RefDropSink dropSink;
  private final RefViewContext selection;

  public DropTargetHandler(RefDropSink dropSink, RefViewContext selection) {
    this.dropSink = dropSink;
    this.selection = selection;
  }

  @Override
  public boolean canDrop(DropElement elementTree, Object target, boolean text, DropTargetEvent event) {
    final CommitSet sources = selection.getDraggedCommits(false);
    if (sources == null) return false;
    return buildDropActions(elementTree, target, sources).size() > 0;
  }

  @Override
  public void drop(DropElement elementTree, Object target, Point position, boolean text, DropTargetEvent event) {
    final CommitSet sources = selection.getDraggedCommits(false);
    if (sources == null) return;
    dropSink.perform(buildDropActions(elementTree, target, sources));
  }

  private List buildDropActions(DropElement elementTree, Object target, CommitSet itemsToAdd) {
    // A drop on anything other than a ref node yields no actions, so canDrop returns false and
    // drop passes an empty list to the sink.
    if (!(elementTree instanceof RefNode)) return Collections.emptyList();

    RefNode commitRef = (RefNode) elementTree;
    RefDropInfo info = new RefDropInfo(commitRef.getOwner(), commitRef.getRef(), commitRef.getLabel(), commitRef.getTarget());
    RefName before = commitRef.getRef();
    DropGroup targetGroup = findSingleTarget(target);
    List targets = collectItems(target);

    List actions = new ArrayList();
    if (targetGroup != null) {
      actions.addAll(dropSink.createGroupActions(Collections.singletonList(targetGroup), info, itemsToAdd));
    }
    // Item actions need the dragged commits to come from the same branch ref as the node they are
    // dropped on.
    if (targets.size() > 0 && before.equals(itemsToAdd.getBranchRef())) {
      actions.addAll(dropSink.createItemActions(targets, info, itemsToAdd));
    }

    return actions;
  }

  private List collectItems(Object target) {
    if (!(target instanceof List)) return Collections.emptyList();
    List items = (List) target;
    List targets = new ArrayList();
    for (Object item : items) {
      // A wrapper is unwrapped first, so a wrapped drop item counts as that item; elements of any
      // other type are skipped.
      if (item instanceof NodeWrapper) {
        item = ((NodeWrapper) item).getValue();
      }
      if (item instanceof DropItem) {
        targets.add((DropItem) item);
      }
    }
    return targets;
  }

  @Nullable
  private static DropGroup findSingleTarget(Object target) {
    if (!(target instanceof List)) return null;
    List items = (List) target;

    final List targets = new ArrayList();
    for (Object item : items) {
      if (item instanceof DropGroup) {
        targets.add((DropGroup) item);
      }
    }

    DropGroup targetGroup = null;
    // No group or two or more groups give null, so group actions are built only when exactly one
    // group is targeted.
    if (targets.size() == 1) targetGroup = (DropGroup) targets.get(0);
    return targetGroup;
  }
}
