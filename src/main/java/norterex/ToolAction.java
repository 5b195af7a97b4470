/*
 * Runs a configured tool on the repositories selected in the project window, asking the
 * SelectionController for the selection each time rather than keeping a copy.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The Tools menu action of the project window for a configured tool: runs it on the selected repositories.
 */
final class ToolAction extends CheckableAction implements ToolActionHandle {
    @NotNull
    private final ToolDefinition tool;
    @NotNull
    private final CommandExecutor commandExecutor;
    @NotNull
    private final SelectionController selectionController;

    ToolAction(@NotNull ToolDefinition tool, @NotNull ServiceContext actionHandler, @NotNull CommandExecutor commandExecutor, @NotNull SelectionController selectionController) {
        this.tool = tool;
        this.commandExecutor = commandExecutor;
        this.selectionController = selectionController;
    }

    public void setLabel(@NotNull String label) {
        setTitle(label);
    }

    @Override
    protected boolean computeSelected() {
        // The action counts as selected whenever at least one repository is selected.
        return !this.selectionController.getSelectedRepositories().isEmpty();
    }

    @Override
    protected void execute() {
        Set repositories = this.selectionController.getSelectedRepositories();
        // The selection is read again at run time, and an empty one does nothing, so the executor
        // never gets an empty set.
        if (!repositories.isEmpty()) {
            this.commandExecutor.execute(this.tool, repositories);
        }
    }
}
