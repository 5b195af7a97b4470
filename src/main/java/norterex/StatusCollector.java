/*
 * Accumulates the distinct index, worktree and flag states seen, for example across several files.
 * It then answers set queries against them. Each add method ignores null and keeps duplicates
 * once, because the keys are hash sets. The containsAny methods test for overlap, and
 * worktreeSubsetOf tests for containment.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class StatusCollector {
  private final Set indexKeys = new HashSet();
  private final Set worktreeKeys = new HashSet();
  private final Set flagKeys = new HashSet();

  /**
   * Only index and worktree keys are printed; flag keys are left out. The order within each group
   * follows HashSet iteration, so it is not fixed.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("index(");
    this.appendJoined(this.indexKeys, sb);
    sb.append("), wt(");
    this.appendJoined(this.worktreeKeys, sb);
    sb.append(")");
    return sb.toString();
  }

  /**
   * Null is dropped so the sets never hold null; the same holds for addWorktree and addFlag.
   */
  public void addIndex(@Nullable IndexState kind) {
    if (kind == null) {
      return;
    }

    this.indexKeys.add(kind);
  }

  public void addWorktree(@Nullable WorktreeState kind) {
    if (kind == null) {
      return;
    }

    this.worktreeKeys.add(kind);
  }

  public void addFlag(@Nullable FlagState kind) {
    if (kind == null) {
      return;
    }

    this.flagKeys.add(kind);
  }

  /**
   * The loop stops at the first element of kinds found among the collected index keys and returns
   * true. An empty kinds set returns false. Each element is cast to IndexState, so a set of
   * another type throws ClassCastException.
   */
  public boolean containsAnyIndex(Set kinds) {
    Iterator iterator = kinds.iterator();

    IndexState kind;
    do {
      if (!iterator.hasNext()) {
        return false;
      }

      kind = (IndexState)iterator.next();
    } while(!this.indexKeys.contains(kind));

    return true;
  }

  /**
   * Same overlap test as containsAnyIndex, applied to worktree keys.
   */
  public boolean containsAnyWorktree(Set kinds) {
    Iterator iterator = kinds.iterator();

    WorktreeState kind;
    do {
      if (!iterator.hasNext()) {
        return false;
      }

      kind = (WorktreeState)iterator.next();
    } while(!this.worktreeKeys.contains(kind));

    return true;
  }

  /**
   * The direction is reversed here: every collected worktree key must be in kinds. If no worktree
   * keys were collected, the result is true. For example, collected {A} against kinds {A, B} gives
   * true, while collected {A, C} gives false at C.
   */
  public boolean worktreeSubsetOf(Set kinds) {
    Iterator iterator = this.worktreeKeys.iterator();

    WorktreeState kind;
    do {
      if (!iterator.hasNext()) {
        return true;
      }

      kind = (WorktreeState)iterator.next();
    } while(kinds.contains(kind));

    return false;
  }

  /**
   * Same overlap test as containsAnyIndex, applied to flag keys. An empty kinds set yields false.
   */
  public boolean containsAnyFlag(Set kinds) {
    Iterator iterator = kinds.iterator();

    FlagState kind;
    do {
      if (!iterator.hasNext()) {
        return false;
      }

      kind = (FlagState)iterator.next();
    } while(!this.flagKeys.contains(kind));

    return true;
  }

  /**
   * Despite its name, first becomes true after the first item and then triggers the separator. The
   * item itself is appended in the loop's update clause, after the separator check. So {A, B}
   * produces "A, B", and an empty set appends nothing.
   */
  private void appendJoined(Set set, StringBuilder out) {
    boolean first = false;

    Object item;
    for(Iterator iterator = set.iterator(); iterator.hasNext(); out.append(item)) {
      item = iterator.next();
      if (first) {
        out.append(", ");
      }

      first = true;
    }

  }
}
