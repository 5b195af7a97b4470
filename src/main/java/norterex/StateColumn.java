/*
 * Merges the index and work-tree views into one state text by picking between IndexStateColumn and
 * WorkTreeStateColumn, or joining them. The passed states only choose the branch. The delegated
 * text is read from the entry's own states. Ordering puts the conflict flag first, then the
 * work-tree comparison, then the index comparison.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StateColumn extends SortableTextColumn {
    public StateColumn() {
        super("State");
    }

    @Nullable
    public String describe(@NotNull ChangeNode changeNode) {
        return describe((ChangeEntry) (Object) changeNode);
    }

    public int compare(@NotNull ChangeNode changeNode1, @NotNull ChangeNode changeNode2, boolean b) {
        return compare((ChangeEntry) (Object) changeNode1, (ChangeEntry) (Object) changeNode2, b);
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Nullable
    public static String describe(@NotNull ChangeEntry changeNode) {
        return describeWith(changeNode, changeNode.getIndexState(), changeNode.getWorkTreeState());
    }

    @Nullable
    public static String describeWorkTree(ChangeEntry entry) {
        // Any index state other than CONFLICT is treated as UNCHANGED, so only the work tree and
        // conflicts shape the text.
        IndexState indexState = entry.getIndexState();
        if (indexState != IndexState.CONFLICT)
            indexState = IndexState.UNCHANGED;
        return describeWith(entry, indexState, entry.getWorkTreeState());
    }

    @Nullable
    public static String describeWith(@NotNull ChangeEntry changeNode,
            @Nullable IndexState indexState,
            @Nullable WorktreeState worktreeState) {
        final RenameInfo renameStats = changeNode.getRenameInfo();
        if (renameStats != null) {
            if (renameStats.isSource()) {
                // A rename source missing from the work tree, with no index state, is described by
                // the work tree. Every other source case uses the index text.
                if ((worktreeState == WorktreeState.MISSING) && (indexState == null))
                    return WorkTreeStateColumn.describe(changeNode);
                else
                    return IndexStateColumn.describe(changeNode);
            } else if (worktreeState == WorktreeState.UNTRACKED) {
                return WorkTreeStateColumn.describe(changeNode);
            } else if ((worktreeState == WorktreeState.MODIFIED) || (worktreeState == WorktreeState.MODIFIED_AS_HEAD)) {
                return "Renamed (modified)";
            } else {
                return IndexStateColumn.describe(changeNode);
            }
        }

        // Conflicts and removals always show only the index text.
        if ((indexState == IndexState.CONFLICT) || (indexState == IndexState.REMOVED))
            return IndexStateColumn.describe(changeNode);

        final IndexMode indexMode = changeNode.getIndexMode();

        if (indexState == IndexState.ADDED) {
            // For ADDED and INTENT_TO_ADD, a clean work tree or an unchanged index mode gives the
            // index text alone. Otherwise the work-tree text is appended after a space.
            if ((worktreeState == WorktreeState.UNCHANGED) || (indexMode == IndexMode.UNCHANGED))

                return IndexStateColumn.describe(changeNode);
            else
                return IndexStateColumn.describe(changeNode) + " " + WorkTreeStateColumn.describe(changeNode);
        } else if (indexState == IndexState.INTENT_TO_ADD) {

            if ((worktreeState == WorktreeState.UNCHANGED) || (indexMode == IndexMode.UNCHANGED))
                return IndexStateColumn.describe(changeNode);
            else
                return IndexStateColumn.describe(changeNode) + " " + WorkTreeStateColumn.describe(changeNode);
        } else if (indexState == IndexState.MODIFIED) {
            // For MODIFIED the text is "Staged" when clean, "Staged, WT as HEAD" when the work
            // tree matches HEAD, and otherwise "Staged" followed by the work-tree text.
            if ((worktreeState == WorktreeState.UNCHANGED) || (indexMode == IndexMode.UNCHANGED))

                return "Staged";
            else if (worktreeState == WorktreeState.MODIFIED_AS_HEAD)

                return "Staged, WT as HEAD";
            else
                return "Staged " + WorkTreeStateColumn.describe(changeNode);
        }

        // An unchanged mode with no staged change reads as UNCHANGED. Everything else is left to
        // the work-tree text.
        if (((indexState == null) || (indexState == IndexState.UNCHANGED)) && (indexMode == IndexMode.UNCHANGED))
            return IndexState.UNCHANGED.toString();

        return WorkTreeStateColumn.describe(changeNode);
    }

    public static int compare(@NotNull ChangeEntry changeNode1, @NotNull ChangeEntry changeNode2, boolean b) {
        final IndexState state1 = changeNode1.getIndexState();
        final IndexState state2 = changeNode2.getIndexState();

        // Conflicts are grouped apart first. The direction flag is not applied to this step, only
        // passed on to the two later comparisons.
        int processResult = IntCompare.compare(state1 == IndexState.CONFLICT,
                state2 == IndexState.CONFLICT);
        if (processResult == 0) {
            processResult = WorkTreeStateColumn.compare(changeNode1, changeNode2, b);
            if (processResult == 0) {
                processResult = IndexStateColumn.compare(changeNode1, changeNode2, b);
            }
        }
        return processResult;
    }

    @Override
    @Nullable
    public String getCellText(@NotNull Object value) {
        return describe((ChangeNode) value);
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean b) {
        return compare((ChangeNode) first, (ChangeNode) second, b);
    }
}
