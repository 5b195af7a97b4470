/*
 * Shows the other file of a rename and its similarity, for example "src/A.java (87%)". The cell is
 * null when the entry has no rename info.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RenamedFromColumn extends TextColumn {
    public RenamedFromColumn() {
        super("Renamed From");
    }

    @Nullable
    public String describe(@NotNull ChangeEntry changeNode) {
        final RenameInfo renameStats = changeNode.getRenameInfo();
        if (renameStats == null) {
            return null;
        } else {
            return renameStats.getOtherFile().getPath() + " (" + renameStats.getSimilarity() + "%)";
        }
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    @Nullable
    public String getCellText(@NotNull Object value) {
        return describe((ChangeEntry) value);
    }
}
