package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's panel of the branches, tags, stashes and pull requests of the current repository; runs the
 * action the user chooses by a selection through its selection handler.
 */
final class BranchesPanel {
    private final List selectedItems = new ArrayList();
    @Nullable
    private SelectionBase selectionHandler;
    @Nullable
    private ButtonProvider actions;

    public void setSelectionHandler(@NotNull SelectionBase selectionHandler, @NotNull ButtonProvider actions) {
        this.selectionHandler = selectionHandler;
        this.actions = actions;
    }

    @NotNull
    public List getSelectedItems() {
        return new ArrayList(this.selectedItems);
    }
}
