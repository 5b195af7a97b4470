/*
 * Runs when the rebase dialog completes: it asks the dialog for its rebase command and submits it
 * to the job queue under the rebase title, with a help link built from the owner's settings.
 */
package norterex;

class RebaseDoneHandler extends SimpleAction {
  final RebaseEnvironmentTask parent;
  final RebaseDialog rebaseAction;
  final JobQueue runner;

  RebaseDoneHandler(RebaseEnvironmentTask parent, RebaseDialog rebaseAction, JobQueue runner) {
    this.parent = parent;
    this.rebaseAction = rebaseAction;
    this.runner = runner;
  }

  @Override
  protected void run() {
    TaskBody command = rebaseAction.createRebaseCommand();
    runner.submit(command, new TaskTitle(RebaseTexts.rebaseTitle()).withHelp(HelpLinks.getLink("git.rebase", parent.owner.settings.get())));
  }
}
