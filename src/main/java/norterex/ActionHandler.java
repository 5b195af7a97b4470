/*
 * Looks up the repository the selection controller currently has and, if there is one, passes it
 * and the compare helper's target to the diff service.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The default action of the project window's table: shows the changes of the current repository's selected files.
 */
final class ActionHandler {
    @NotNull
    private final SelectionController selectionController;
    @NotNull
    private final DiffService diffService;
    @NotNull
    private final CompareHelper compareHelper;

    ActionHandler(@NotNull SelectionController selectionController, @NotNull DiffService diffService, @NotNull CommandExecutor commandExecutor, @NotNull CompareHelper compareHelper, @NotNull ServiceContext actionHandler) {
        this.selectionController = selectionController;
        this.diffService = diffService;
        this.compareHelper = compareHelper;
    }

    /**
     * When no repository is current the call does nothing, so it can run with nothing selected.
     */
    public void perform() {
        RepositoryNode repository = this.selectionController.getCurrentRepository();
        if (repository != null) {
            this.diffService.showDiff(repository, this.compareHelper.getTarget());
        }
    }
}
