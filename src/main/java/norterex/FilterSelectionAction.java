/*
 * A checkable action that filters the Log to the paths of the files selected in the window. It
 * counts as selected while any file is selected, and running it hands those paths to the commit
 * filter manager.
 */
package norterex;

import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the Log to the commits that change the files selected in the window.
 */
final class FilterSelectionAction extends CheckableAction {
    @NotNull
    private final CommitFilterManager filterManager;
    @NotNull
    private final SelectionChecker selection;

    FilterSelectionAction(@NotNull CommitFilterManager filterManager, @NotNull SelectionChecker selection) {
        super("Filter Log by Selection");
        this.filterManager = filterManager;
        this.selection = selection;
        update();
    }

    @Override
    protected boolean computeSelected() {
        // An empty selection leaves the action unchecked.
        return !this.selection.getSelectedFiles().isEmpty();
    }

    @Override
    protected void execute() {
        // Each selected change contributes the path string of its current side, and the list is
        // passed to setPathFilter in selection order.
        this.filterManager.setPathFilter(this.selection.getSelectedFiles().stream().map(change -> change.getCurrent().getPath().getPath()).collect(Collectors.toList()));
    }
}
