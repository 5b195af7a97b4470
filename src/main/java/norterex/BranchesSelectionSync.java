package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the Branches panel showing the branches of the repositories selected in the table.
 */
final class BranchesSelectionSync {
    private BranchesSelectionSync() {
    }

    static void install(@NotNull BranchesPanel branchesPanel, @NotNull RepositoryTable table, @NotNull Bindings bindings) {
        branchesPanel.setSelectedRepositories(table::getSelectedRepositories);
        Runnable listener = branchesPanel::refresh;
        table.addSelectionListener(listener);
        bindings.add(listener);
    }
}
