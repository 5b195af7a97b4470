/*
 * Confirm-dialog callback: it builds the skip process for the captured state and executes it on
 * the owner's task runner with the rebase title and help link.
 */
package norterex;

class SkipPatchRunner extends SimpleAction {
  final SkipPatchConfirm owner;

  final RepoState state;

  SkipPatchRunner(SkipPatchConfirm owner, RepoState state) {
    this.owner = owner;
    this.state = state;
  }

  @Override
  protected void run() {
    RebaseContinueBase process = owner.createProcess(state);
    owner.context.getTaskRunner().execute(process,
      new TaskTitle(RebaseTexts.rebaseTitle()).withHelp(HelpLinks.getLink("git.rebase",
        owner.context.getName())));
  }
}
