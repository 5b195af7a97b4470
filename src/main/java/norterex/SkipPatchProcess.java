/*
 * Skip step of a rebase: it logs the skip, resets through the executor to the commit id held by
 * the execution context, and reports true to the caller.
 */
package norterex;

public final class SkipPatchProcess extends RebaseContinueBase {
  public SkipPatchProcess(Repository3 repository, ServiceContext host) {
    super(repository, host);
  }

  @Override
  protected boolean continueRebase(RepoRef ref,
                                   RepoContext env,
                                   ExecutionContext context,
                                   ClientFlags flags) throws GitException {
    logger.info("Rebase skip " + ref);
    env.getExecutor().reset(context.getCommitId());
    return true;
  }
}
