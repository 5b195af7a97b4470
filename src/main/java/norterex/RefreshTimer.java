/*
 * setActive(true) posts schedule through Environment.asyncExec. schedule arms a display timer for
 * delay milliseconds, and each tick redraws and re-arms it. The loop runs until active turns false
 * or the control is gone.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * While active, redraws the control of its scheduler every delay milliseconds, so that changing
 * state (such as a running refresh) shows up.
 */
public final class RefreshTimer implements RefreshScheduler.Prioritized {
  private final RefreshScheduler scheduler;
  private final int priority;
  private final int delay;
  private final Runnable tick = this::tick;
  private volatile boolean active;

  RefreshTimer(@NotNull RefreshScheduler scheduler, int priority, int delay) {
    this.scheduler = scheduler;
    this.priority = priority;
    this.delay = delay;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  public void setActive(boolean active) {
    // Skipping repeated activation keeps a second timer chain from starting beside one that is
    // already running.
    if (this.active == active) {
      return;
    }
    this.active = active;
    if (active) {
      Environment.asyncExec(this::schedule, scheduler);
    }
  }

  private void schedule() {
    final Control control = scheduler.getControl();
    if (active && control != null && !control.isDisposed()) {
      control.getDisplay().timerExec(delay, tick);
    }
  }

  /**
   * Deactivation does not cancel a pending timerExec; the next tick sees active false and ends the
   * chain here.
   */
  private void tick() {
    final Control control = scheduler.getControl();
    if (!active || control == null || control.isDisposed()) {
      return;
    }
    control.redraw();
    schedule();
  }
}
