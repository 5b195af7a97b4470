/*
 * Displays and sorts entries by path. The cell content is what the parent directory column writes,
 * followed by this column's decorated name. Sorting compares the parent column's directory first
 * and then the name text, and the direction is applied last. It inherits the name, icon and
 * tooltip behaviour from FileStateColumn.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RelativePathColumn extends FileStateColumn {
    /**
     * Supplies both the directory prefix and the primary sort key.
     */
    private final DirectoryColumn parentColumn;

    public RelativePathColumn(@NotNull DirectoryColumn parentColumn, @NotNull CommitCache repository) {
        super("Relative Path", repository);

        this.parentColumn = parentColumn;
    }

    protected void appendContent(@NotNull ChangeNode change, @NotNull OutputSink cc) {
        parentColumn.appendContent(change, cc);
        cc.append(getText(change));
    }

    public int compare(@NotNull ChangeNode change1, @NotNull ChangeNode change2, boolean desc) {
        // The name text breaks ties only within the same directory.
        int r = IntCompare.compare(parentColumn.getDirectory(change1), parentColumn.getDirectory(change2));
        if (r == 0) {
            r = IntCompare.compare(getText(change1), getText(change2));
        }
        return IntCompare.withDirection(r, desc);
    }

    @Override
    protected void appendContent(@NotNull Object value, @NotNull OutputSink cc) {
        appendContent((ChangeNode) value, cc);
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean desc) {
        return compare((ChangeNode) first, (ChangeNode) second, desc);
    }
}
