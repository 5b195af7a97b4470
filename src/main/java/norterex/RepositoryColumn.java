/*
 * Main repository column. It renders each row as the owner in secondary style, a slash and then
 * the name, and it sorts rows by their index, then project, then name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryColumn extends ColumnBase {
    final AzureProvider owner;

    RepositoryColumn(AzureProvider owner, String title) {
        super(title);
        this.owner = owner;
    }

    protected void addRowDetails(@NotNull RepositoryRow row, @NotNull OutputSink sink) {
        PullRequestRef ref = row.getEntry().getRef();
        sink.write(ref.getOwner() + "/", TextStyle.SECONDARY);
        sink.write(ref.getName());
    }

    /**
     * The row index decides first, so rows with index 0 come before rows with index 1 whatever
     * their names. Within one index, the projects are compared, and the names only when the
     * projects tie. IntCompare.order applies the direction at every level.
     */
    public int compareRows(@NotNull RepositoryRow first, @NotNull RepositoryRow second, boolean ascending) {
        int result = IntCompare.compare(first.getIndex(), second.getIndex());
        if (result != 0) {
            return IntCompare.order(result, ascending);
        } else {
            PullRequestRef firstRef = first.getEntry().getRef();
            PullRequestRef secondRef = second.getEntry().getRef();
            int projectResult = IntCompare.compare(firstRef.getProject(), secondRef.getProject());
            return projectResult != 0 ? IntCompare.order(projectResult, ascending)
                             : IntCompare.order(IntCompare.compare((Comparable) firstRef.getName(), (Comparable) secondRef.getName()), ascending);
        }
    }

    @Override
    protected void addRowDetails(@NotNull Object row, @NotNull OutputSink sink) {
        addRowDetails((RepositoryRow) row, sink);
    }

    @Override
    public int compareRows(@NotNull Object first, @NotNull Object second, boolean ascending) {
        return compareRows((RepositoryRow) first, (RepositoryRow) second, ascending);
    }
}
