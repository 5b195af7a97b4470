/*
 * Checkable action that runs its DragTask each time it is toggled. It also keeps the owning
 * handler.
 */
package norterex;

class RunTaskAction extends CheckableAction {
  final DragTask task;
  final RefDragHandler parent;

  RunTaskAction(RefDragHandler parent, DragTask task) {
    super();
    this.parent = parent;
    this.task = task;
  }

  @Override
  protected void onToggle() {
    // The task runs synchronously on every toggle; no toggle state is checked first.
    this.task.run();
    return;
  }

}
