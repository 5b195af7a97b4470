/*
 * Wraps an ActionHandler as a CheckableAction whose execute step simply calls the handler's
 * perform method.
 */
package norterex;

class ActionRunner extends CheckableAction {
    final ActionHandler action;
    final ProjectView project;

    ActionRunner(ProjectView project, ActionHandler action) {
      this.project = project;
      this.action = action;
    }

    @Override
    protected void execute() {
      this.action.perform();
    }
}
