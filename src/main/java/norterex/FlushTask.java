/*
 * Scheduled task that drains a LogModelRegistry's pending updates and refresh models and its
 * node-activated flag under the registry lock. It then fires the updates and notifies the
 * selection model outside the lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FlushTask extends BaseTask {
  final LogModelRegistry owner;

  FlushTask(LogModelRegistry owner, int priority, boolean repeat, Scheduler scheduler) {
    super(priority, repeat, scheduler);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    boolean nodeActivated;
    List pendingRefresh;
    List pendingUpdates;

    // Copying and clearing under the lock lets producers keep queuing while listeners run;
    // anything added after this block waits for the next run.
    synchronized (owner.lock) {
      nodeActivated = owner.nodeActivated;
      owner.nodeActivated = false;

      pendingRefresh = new ArrayList(owner.pendingRefresh);
      pendingUpdates = new ArrayList(owner.pendingUpdates);
      owner.pendingRefresh.clear();
      owner.pendingUpdates.clear();
    }

    // An activated node forces a fire even when the update list is empty.
    if (nodeActivated || pendingUpdates.size() > 0) {
      owner.eventDispatcher.fire(pendingUpdates);
    }

    // With no selection model the drained refresh models are dropped, since the lists were already
    // cleared.
    if (owner.selectionModel != null) {
      Iterator refreshItr = pendingRefresh.iterator();

      while(refreshItr.hasNext()) {
        Model model = (Model)refreshItr.next();
        owner.selectionModel.notifyModelUpdated(model);
      }
    }

  }
}
