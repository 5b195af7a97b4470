/*
 * Marks one thread as resolved by passing it to the review context, which the operation base
 * resolves from the remote and pull request before calling perform.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves the specified thread.
 */
class ResolveThreadAction extends AzureOperation {

    final BranchRef thread;
    final AzureOperationFactory factory;

    ResolveThreadAction(AzureOperationFactory factory, RepositoryContext3 configs, BranchRef thread) {
        super(configs);

        this.factory = factory;
        this.thread = thread;
    }

    @Override
    protected void perform(@NotNull Repository3 repository, @NotNull ReviewContext reviewContext, @NotNull Refresher refresher) {
        reviewContext.resolveThread(thread);
    }
}
