package norterex;

import com.miratra.norterex.RepositoryProvider;
import org.jetbrains.annotations.NotNull;

/**
 * What the keys and double-clicks of a Log window's graph do beyond its registered actions.
 */
final class LogActionHelper {
    @NotNull
    private final ServiceContext context;

    LogActionHelper(@NotNull CheckoutRefAction checkoutAction, @NotNull ConfigFileDirectory configFiles, @NotNull MergeNodeCommand mergeCommand,
                    @NotNull ServiceContext context, @NotNull RepositoryProvider repositoryProvider, @NotNull CommitSettings commitSettings,
                    @NotNull LogViewInfo viewInfo) {
        this.context = context;
    }

    /**
     * Checks out the ref that was double-clicked in the graph.
     */
    @NotNull
    Runnable createCheckout(@NotNull RefName ref, @NotNull NodeFilter filter, @NotNull RepoState state) {
        return () -> {
            if (state.getOperationState() == RepoOperationState.BISECTING || RepositoryJobAction.checkNoOperation(context, "Checkout", state)) {
                RepoJob.start("Checkout", state, context, (git, reporter, clientFlags) -> git.checkout(ref, null, false, true, true, reporter, clientFlags));
            }
        };
    }
}
