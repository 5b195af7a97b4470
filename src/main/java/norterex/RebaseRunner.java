/*
 * Entry action for a rebase. `create` builds it without filters. `createFiltered` adds four
 * checkable actions for author, committer, message and file, and both routes go through one
 * private constructor that also hands the flag and actions to the base class. Every request is
 * accepted. Running it submits a `RebaseEnvironmentTask` for the given repository state to the
 * context's task runner, and that task opens the rebase dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RebaseRunner extends RunnerBase {
  final StartPointRef startPoint;
  final ChooserContext gitRepo;
  final RebaseSettings settings;
  /**
   * Passed on to `RebaseDialog` through `RebaseEnvironmentTask`.
   */
  final boolean hasFilters;

  public static RebaseRunner create(@NotNull ServiceContext context,
                                    StartPointRef startPoint,
                                    @NotNull ChooserContext gitRepo,
                                    @NotNull RebaseSettings settings) {
    // Without filters, all four filter actions are null.
    return new RebaseRunner(false, startPoint, gitRepo, settings, context, null, null, null, null);
  }

  public static RebaseRunner createFiltered(@NotNull ServiceContext context,
                                            StartPointRef startPoint,
                                            @NotNull ChooserContext gitRepo,
                                            @NotNull RebaseSettings settings,
                                            @NotNull CheckableAction author,
                                            @NotNull CheckableAction committer,
                                            @NotNull CheckableAction message,
                                            @NotNull CheckableAction file) {
    return new RebaseRunner(true, startPoint, gitRepo, settings, context, author, committer, message, file);
  }

  private RebaseRunner(boolean hasFilters,
                       StartPointRef startPoint,
                       @NotNull ChooserContext gitRepo,
                       @NotNull RebaseSettings settings,
                       ServiceContext context,
                       @Nullable CheckableAction author,
                       @Nullable CheckableAction committer,
                       @Nullable CheckableAction message,
                       @Nullable CheckableAction file) {
    super(hasFilters, context, author, committer, message, file);
    this.hasFilters = hasFilters;
    this.startPoint = startPoint;
    this.gitRepo = gitRepo;
    this.settings = settings;
  }

  @Override
  protected boolean accepts(@NotNull ActionRequest request) {
    // The cast fails with a `ClassCastException` if a request of another type reaches this runner.
    return accepts((RebaseRequest) request);
  }

  @Override
  protected void run(@NotNull RepoState flags, @NotNull ActionRequest request) {
    run(flags, (RebaseRequest) request);
  }

  protected boolean accepts(@NotNull RebaseRequest request) {
    return true;
  }

  protected void run(@NotNull RepoState flags, @NotNull RebaseRequest request) {
    JobQueue runner = context.getTaskRunner();
    // The same queue is handed to the task so that the dialog's completion handler submits the
    // rebase command there too.
    runner.submit(new RebaseEnvironmentTask(this, flags, runner));
  }
}
