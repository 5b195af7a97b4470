/*
 * Enables itself only when the selected repo yields a ref name from getRefName(true). It then
 * passes that same ref name to the handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the pull request of the branch selected in the Log.
 */
final class PrOpenAction extends SelectAction<Repo> {
    @NotNull
    private final PrInteractionHandler handler;

    PrOpenAction(@NotNull Repo repo, @NotNull PrInteractionHandler handler) {
        super(repo);
        this.handler = handler;
        setTitle("Open Pull Request");
        // Brings the enabled state in line with the current selection right away.
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        return repo.getRefName(true) != null;
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        this.handler.openPullRequest(Check.notNull(repo.getRefName(true)));
    }
}
