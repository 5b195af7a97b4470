package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository of the Branches panel in the Log once the user has confirmed.
 */
final class BranchesOpenAction extends ConfirmationCallback {
    @NotNull
    private final ResultSink sink;
    @NotNull
    private final RepositoryNode node;

    BranchesOpenAction(@NotNull ResultSink sink, @NotNull RepositoryNode node) {
        this.sink = sink;
        this.node = node;
    }

    @Override
    protected void onConfirm() {
        if (this.node instanceof RepoState) {
            this.sink.select(((RepoState)this.node).getRepoRef(), Target.log);
        }
    }

    @Override
    protected void onCancel() {
    }
}
