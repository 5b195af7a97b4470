package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles the items the user chose in a view of a repository window, for each way of choosing that is switched on.
 */
abstract class SelectionBase {
    private final boolean primaryOption;
    private final boolean secondaryOption;
    @NotNull
    protected final SelectionController selectionController;
    @NotNull
    protected final Lookup lookup;
    @NotNull
    protected final ServiceContext actionHandler;
    @NotNull
    protected final BranchSettings branchSettings;

    protected SelectionBase(boolean primaryOption, boolean secondaryOption, @NotNull SelectionController selectionController, @NotNull Lookup lookup, @NotNull ServiceContext actionHandler, @NotNull BranchSettings branchSettings) {
        this.primaryOption = primaryOption;
        this.secondaryOption = secondaryOption;
        this.selectionController = selectionController;
        this.lookup = lookup;
        this.actionHandler = actionHandler;
        this.branchSettings = branchSettings;
    }

    /**
     * Called when the user has chosen the items (null when nothing is selected) in the given way.
     */
    public final void select(@Nullable List items, @NotNull SelectionEvent event) {
        if (event == SelectionEvent.PRIMARY ? primaryOption : secondaryOption) {
            handleSelection(items, event);
        }
    }

    protected abstract void handleSelection(@Nullable List items, @NotNull SelectionEvent event);
}
