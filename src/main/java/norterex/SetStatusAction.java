/*
 * Sets a thread's status through the review context. Here the value is the next status to apply,
 * while RemoveStatusAction takes the status to clear.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sets the status of a thread.
 */
class SetStatusAction extends AzureOperation {

    final BranchRef thread;
    final String status;
    final AzureOperationFactory factory;

    SetStatusAction(AzureOperationFactory factory, RepositoryContext3 configs,
                    BranchRef thread, String status) {
        super(configs);

        this.factory = factory;
        this.thread = thread;
        this.status = status;
    }

    @Override
    protected void perform(@NotNull Repository3 repository, @NotNull ReviewContext reviewContext, @NotNull Refresher refresher) {
        reviewContext.setStatus(thread, status);
    }
}
