package norterex;

class RebaseDoneHandler extends RunnableTask {
  final RebaseEnvironmentTask parent;
  final RebaseDialog rebaseAction;
  final TaskQueue runner;

  RebaseDoneHandler(RebaseEnvironmentTask parent, RebaseDialog rebaseAction, TaskQueue runner) {
    this.parent = parent;
    this.rebaseAction = rebaseAction;
    this.runner = runner;
  }

  @Override
  protected void run() {
    RebaseCommand command = rebaseAction.createRebaseCommand();
    runner.submit(command, new TaskTitle(RebaseTexts.rebaseTitle()).withHelp(HelpLinks.getLink("git.rebase", parent.owner.settings.get())));
  }
}
