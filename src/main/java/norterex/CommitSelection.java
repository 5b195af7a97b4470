/*
 * Holds the commits picked in the Log, either built from a list of graph nodes by of() or as a
 * request to select one commit id with a SelectionMode. of() keeps only nodes that share the
 * head's scope and have a rewrite status, and picks a primary entry only when some node in the
 * list carries a marker. The state label is fixed at construction from the entries.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitSelection implements CommitItemSelection {

  /**
   * Shared instance with no entries, no primary, no target and no mode.
   */
  public static final CommitSelection EMPTY = new CommitSelection(Collections.emptyList(), null);

  private final List entries;
  @Nullable
  private final CommitEntry primary;
  private final String stateLabel;
  @Nullable
  private CommitId target;
  @Nullable
  private SelectionMode mode;

  public static CommitSelection of(@NotNull List list, @Nullable GraphNode head, @NotNull RepoState root) {
    LogScope scope = head != null ? head.getScope() : LogScope.DEFAULT;
    List entries = new ArrayList();
    boolean hasMarker = false;
    CommitEntry current = null;
    for (GraphNode node : (List<GraphNode>) list) {
      // Checked before the filter, so a marker on a skipped node still allows a primary to be
      // chosen.
      hasMarker |= node.getMarker() != null;
      if (node.getRewriteStatus() == null || !LogScope.isSame(node.getScope(), scope)) {
        continue;
      }

      CommitEntry entry = new CommitEntry(node, root);
      entries.add(entry);
      if (node.isCurrent()) {
        current = entry;
      }
    }

    CommitEntry selected = null;
    // Without any marker the primary stays null; with one, the current entry wins, and otherwise
    // head becomes primary if it has a rewrite status, even when head was filtered out of the
    // entries.
    if (hasMarker) {
      if (current != null) {
        selected = current;
      } else if (head != null && head.getRewriteStatus() != null) {
        selected = new CommitEntry(head, root);
      }
    }

    return new CommitSelection(entries, selected);
  }

  /**
   * A request to select one commit in the Log, the way mode says; the Log scrolls to it and takes the focus.
   */
  public CommitSelection(@NotNull CommitId target, @Nullable CommitEntry primary, @NotNull SelectionMode mode, boolean scroll, boolean focus) {
    // Request selections carry no entries, so getSingleCommit and getSelection return null and the
    // state label is null.
    this(Collections.emptyList(), primary);
    this.target = target;
    this.mode = mode;
  }

  public CommitSelection(@NotNull CommitId target) {
    this(target, null, SelectionMode.SET, true, true);
  }

  private CommitSelection(List entries, @Nullable CommitEntry primary) {
    this.entries = entries;
    this.primary = primary;

    String label = null;
    Iterator it = entries.iterator();

    while (it.hasNext()) {
      CommitEntry entry = (CommitEntry) it.next();
      // Keeps the first non-null label; later entries are still iterated but cannot replace it.
      if (label == null) {
        label = entry.getStateLabel();
      }
    }

    this.stateLabel = label;
  }

  public CommitEntry getSingleCommit() {
    return this.entries.size() == 1 ? (CommitEntry) this.entries.get(0) : null;
  }

  @NotNull
  @Override
  public List getEntries() {
    List result = Collections.unmodifiableList(this.entries);
    return result;
  }

  @Nullable
  @Override
  public String getStateLabel() {
    return this.stateLabel;
  }

  @Nullable
  public CommitEntry getPrimary() {
    return this.primary;
  }

  @Nullable
  public CommitId getTarget() {
    return this.target;
  }

  @Nullable
  public SelectionMode getMode() {
    return this.mode;
  }

  @Override
  public CommitItem getSelection() {
    return this.getSingleCommit();
  }
}
