/*
 * Describes and orders entries by their index state. Text is null when there is no index state. A
 * conflict that has a conflict type gets a label built from the merge side and the conflict type.
 * Renames get "Rename source" or "Renamed", and MODIFIED reads "Staged". Ordering uses the state
 * order, then the conflict type, then the rename rank. StateColumn reuses both static methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IndexStateColumn extends SortableTextColumn {
    public IndexStateColumn(String name) {
        super(name);
    }

    public IndexStateColumn() {
        this("Index State");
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
        IndexState indexState = changeNode.getIndexState();
        if (indexState == null) {
            return null;
        }
        final ConflictType conflictType = changeNode.getConflictType();
        // A conflict with no conflict type skips this branch and is described like any other
        // state.
        if ((indexState == IndexState.CONFLICT) && (conflictType != null)) {
            StringBuilder b = new StringBuilder();
            b.append(indexState.toString());

            TreeEntry treeEntry = changeNode.getTreeEntry();
            TreeDifference difference = changeNode.getTreeDifference();

            // The merge type comes from the tree entry first, then from the tree difference, and
            // is otherwise null.
            final MergeType mergeType = (treeEntry != null)
                ? treeEntry.getMergeType()
                : (difference != null)
                    ? difference.getMergeType()
                    : null;
            if (mergeType == MergeType.equalsOurs) {
                b.append(" = Ours");
            } else if (mergeType == MergeType.equalsTheirs) {
                b.append(" = Theirs");
            }

            // The type in parentheses is left out only when a merge type is known and the conflict
            // is BOTH_MODIFIED. For example, with equalsOurs and BOTH_MODIFIED the text is the
            // state's text followed by " = Ours".
            if ((mergeType == null) || (conflictType != ConflictType.BOTH_MODIFIED)) {
                b.append(" ("); b.append(conflictType.toString()); b.append(")");
            }

            return b.toString();
        } else {
            final RenameInfo renameStats = changeNode.getRenameInfo();
            if (renameStats != null) {
                // Only a removed rename source or an added rename target gets a rename label.
                // Other combinations fall through to the plain state text.
                if (renameStats.isSource() && (indexState == IndexState.REMOVED)) {
                    return "Rename source";
                } else if (!renameStats.isSource() && (indexState == IndexState.ADDED)) {
                    return "Renamed";
                }
            }
            if (indexState == IndexState.MODIFIED) {
                return "Staged";
            }
            return indexState.toString();
        }
    }

    public static int compare(@NotNull ChangeEntry changeNode1, @NotNull ChangeEntry changeNode2, boolean b) {
        final IndexState state1 = changeNode1.getIndexState();
        final IndexState state2 = changeNode2.getIndexState();
        // The direction flag is applied only when both states are present. Otherwise the two
        // states are compared directly and the flag is not used.
        if ((state1 != null) && (state2 != null)) {
            int r = IntCompare.compare(state1.getOrder(), state2.getOrder());
            if (r == 0) {
                if (state1 == IndexState.CONFLICT) {
                    final ConflictType conflictType1 = changeNode1.getConflictType();
                    final ConflictType conflictType2 = changeNode2.getConflictType();

                    // The comparison of the conflict types themselves is negated. When both are
                    // non-null and still tie, their sort keys decide.
                    r = -IntCompare.compare(conflictType1, conflictType2);
                    if ((r == 0) && (conflictType1 != null) && (conflictType2 != null)) {
                        r = IntCompare.compare(conflictType1.getSortKey(), conflictType2.getSortKey());
                    }
                }
            }
            if (r == 0) {
                // Negated, so the rename ranks sort in the reverse of IntCompare's order.
                r = -IntCompare.compare(renameRank(changeNode1.getRenameInfo(), state1), renameRank(changeNode2.getRenameInfo(), state2));
            }

            return IntCompare.withDirection(r, b);
        } else {
            return IntCompare.compare(state1, state2);
        }
    }

    /**
     * Gives 1 for a removed rename source and 2 for an added rename target. Every other case gives
     * 0, including a null rename info or a null state.
     */
    private static int renameRank(@Nullable RenameInfo renameStats, @Nullable IndexState state) {
        if ((renameStats != null) && (state != null)) {
            if (renameStats.isSource() && (state == IndexState.REMOVED)) {
                return 1;
            } else if (!renameStats.isSource() && (state == IndexState.ADDED)) {
                return 2;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    @Nullable
    public String getCellText(@NotNull Object value) {
        return describe((ChangeEntry) value);
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean b) {
        return compare((ChangeEntry) first, (ChangeEntry) second, b);
    }
}
