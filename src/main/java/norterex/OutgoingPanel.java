package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's panel of the commits the current repository has not pushed yet.
 */
final class OutgoingPanel {
    private final List selectedItems = new ArrayList();
    @Nullable
    private SelectionController selectionController;

    public void setSelectionController(@NotNull SelectionController selectionController) {
        this.selectionController = selectionController;
        selectionController.addChangeListener(this::contextChanged);
    }

    /**
     * Forgets the selected commits, which belong to the repository that was current before.
     */
    public void contextChanged() {
        this.selectedItems.clear();
    }

    @NotNull
    public List getSelectedItems() {
        return new ArrayList(this.selectedItems);
    }

    public int getSelectionCount() {
        return this.selectedItems.size();
    }

    public void dispose() {
        this.selectedItems.clear();
        this.selectionController = null;
    }
}
