/*
 * Creates the task shown when a rebase is requested. It first opens a client environment for the
 * target state. If the repository is merging, the task only shows an error. Otherwise it opens a
 * `RebaseDialog` whose completion is handled by `RebaseDoneHandler` on the same job queue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RebaseEnvironmentTask extends ResultTaskFactory {
  final RebaseRunner owner;
  final RepoState target;
  final JobQueue runner;

  RebaseEnvironmentTask(RebaseRunner owner, RepoState target, JobQueue runner) {
    this.owner = owner;
    this.target = target;
    this.runner = runner;
  }

  @Override
  protected TaskResult createTask(@NotNull ClientFlags flags, @NotNull ProtocolFlags protocolFlags) {
    // The environment is closed when this block exits, before either returned task runs, so those
    // tasks use only the captured fields.
    try (RepoContext environment = this.owner.gitRepo.getLogFacade().createClientEnvironment(this.target)) {
      if (environment.getRepository().isMerging()) {
        return progress -> MessageDialogs.showError("sgRebaseRepositoryInMergingState",
          RebaseTexts.rebaseTitle(), "Repository is in 'merging'-state.",
          "You can't perform a Rebase while repository is in 'merging'-state.",
          false, progress);
      }
    }
    return progress -> {
      RebaseDialog action = new RebaseDialog(owner.hasFilters, target, owner.startPoint, owner.gitRepo, owner.context,
        owner.settings.getServices().get(), progress);
      action.show(new RebaseDoneHandler(this, action, runner));
    };
  }
}
