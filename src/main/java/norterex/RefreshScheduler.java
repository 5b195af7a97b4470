/*
 * Schedulers form a tree: addChild links the child back to its parent, and createTimer registers a
 * timer. Both lists are kept sorted by priority. A dispose listener exists only once setControl
 * has been called. When that control is disposed, stop turns off this scheduler's timers in
 * priority order and then recurses into the children. getControl walks up to the nearest ancestor
 * that has a control, and the timers and isDisposed depend on it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Owns the timers that redraw a control: they run only while the control lives, and stop, by
 * priority, together with those of child schedulers when it is disposed. A child without a control
 * of its own uses its parent's.
 */
public final class RefreshScheduler implements Scheduler {
  /**
   * Ascending order, so lower numbers come first: priorities 5, 1, 3 sort to 1, 3, 5, and
   * List.sort keeps ties in insertion order.
   */
  private static final Comparator<Prioritized> BY_PRIORITY = Comparator.comparingInt(Prioritized::getPriority);

  private final List<RefreshTimer> timers = new ArrayList<>();
  private final List<Child> children = new ArrayList<>();
  @Nullable
  private RefreshScheduler parent;
  @Nullable
  private Control control;

  interface Prioritized {
    int getPriority();
  }

  private static final class Child implements Prioritized {
    private final RefreshScheduler scheduler;
    private final int priority;

    private Child(RefreshScheduler scheduler, int priority) {
      this.scheduler = scheduler;
      this.priority = priority;
    }

    @Override
    public int getPriority() {
      return priority;
    }
  }

  public void setControl(@NotNull Control control) {
    this.control = control;
    // Only a scheduler's own control calls stop. A child that borrows its parent's control is
    // stopped by the parent's recursion.
    control.addListener(SWT.Dispose, event -> stop());
  }

  public void addChild(@NotNull RefreshScheduler child, int priority) {
    child.parent = this;
    children.add(new Child(child, priority));
    children.sort(BY_PRIORITY);
  }

  @NotNull
  public RefreshTimer createTimer(int priority, int delay) {
    final RefreshTimer timer = new RefreshTimer(this, priority, delay);
    timers.add(timer);
    timers.sort(BY_PRIORITY);
    return timer;
  }

  @Override
  public boolean isDisposed() {
    // With no control anywhere up the chain this gives false, so an unattached scheduler counts as
    // alive.
    final Control target = getControl();
    return target != null && target.isDisposed();
  }

  @Nullable
  Control getControl() {
    if (control != null) {
      return control;
    }
    return parent != null ? parent.getControl() : null;
  }

  private void stop() {
    for (RefreshTimer timer : timers) {
      timer.setActive(false);
    }
    for (Child child : children) {
      child.scheduler.stop();
    }
  }
}
