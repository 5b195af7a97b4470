/*
 * Turns a change entry's working-tree state into the text of the status column, and orders entries
 * by that same state for sorting.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working-tree part of a file's state, as the status columns word it.
 */
public final class WorkTreeStateColumn {
    private WorkTreeStateColumn() {
    }

    @Nullable
    public static String describe(@NotNull ChangeEntry changeNode) {
        final WorktreeState state = changeNode.getWorkTreeState();
        // An entry with no working-tree state gets no text, not a label.
        if (state == null) {
            return null;
        }
        switch (state) {
        case MODIFIED:
            return "Modified";
        case MISSING:
            return "Missing";
        case UNVERSIONED:
            return "Untracked";
        case IGNORED:
            return "Ignored";
        case SKIPPED:
            return "Skip-worktree";
        case ASSUME_UNCHANGED:
            return "Assume-unchanged";
        case RENAMED:
            return "Renamed";
        case UNMERGED:
            return "Unmerged";
        case MODIFIED_AS_HEAD:
            return "Modified (as HEAD)";
        case TYPE_CHANGED:
            return "Type changed";
        case SUBMODULE:
            return "Submodule";
        case SYMLINK:
            return "Symlink";
        // Any state without its own case falls through to "Excluded".
        default:
            return "Excluded";
        }
    }

    /**
     * Compares the two raw working-tree states with IntCompare, then hands that result and b to
     * IntCompare.withDirection. Entries therefore sort by the state itself, not by the label
     * describe returns.
     */
    public static int compare(@NotNull ChangeEntry changeNode1, @NotNull ChangeEntry changeNode2, boolean b) {
        return IntCompare.withDirection(IntCompare.compare(changeNode1.getWorkTreeState(), changeNode2.getWorkTreeState()), b);
    }
}
