package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Compare menu's button: shows the review perspective, where the selected commits are compared; offered where
 * the window can compare and commits are selected.
 */
final class CompareMenuAction extends SelectAction<Repo> {
    @NotNull
    private final CheckableAction reviewPerspective;
    private final boolean canCompare;

    CompareMenuAction(@NotNull PromptProvider prompts, @NotNull Repo repo, @NotNull LogViewName logViewName, @NotNull CompareSettings settings,
                      @NotNull PerspectiveManager perspectives, boolean canCompare) {
        super(repo);
        this.reviewPerspective = perspectives.createPerspectiveAction("review");
        this.canCompare = canCompare;
        setTitle("Compare");
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        return this.canCompare && repo.hasSelection(true);
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        this.reviewPerspective.invoke();
    }
}
