package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action of the Log that runs on the repository of its request; without a repository it does nothing.
 */
public abstract class RunnerBase extends ConfirmAction {

    protected RunnerBase(boolean hasFilters,
                         @NotNull ServiceContext context,
                         @Nullable CheckableAction author,
                         @Nullable CheckableAction committer,
                         @Nullable CheckableAction message,
                         @Nullable CheckableAction file) {
        super(context);
    }

    protected abstract void run(@NotNull RepoState state, @NotNull ActionRequest request);

    @Override
    protected final void perform(@NotNull ActionRequest request) {
        RepoState state = request.getState();
        if (state != null) {
            run(state, request);
        }
    }
}
