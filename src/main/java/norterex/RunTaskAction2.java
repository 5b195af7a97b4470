/*
 * Checkable action that, when toggled, starts a QueueTask built from the outer panel's queue,
 * settings and options together with its own monitor and handler.
 */
package norterex;

class RunTaskAction2 extends CheckableAction {
  final TaskMonitor monitor;
  final TaskHandler handler;
  final TaskQueuePanel outer;

  RunTaskAction2(TaskQueuePanel outer, String title, TaskMonitor monitor, TaskHandler handler) {
    super(title);
    this.outer = outer;
    this.monitor = monitor;
    this.handler = handler;
  }

  @Override
  protected void onToggle() {
    // A new QueueTask is built on every toggle, so repeated toggles start separate tasks, each
    // with its own listener.
    QueueTask queueTask = new QueueTask(this.outer.queue, this.outer.queue.getSettings(), this.monitor, this.handler, this.outer.options);
    queueTask.addListener(new QueueTaskListener(this, queueTask));
    queueTask.start();
  }
}
