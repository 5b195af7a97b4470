/*
 * Shows a repository as owner/name, with the owner prefix in an auxiliary text style. It sorts
 * rows by row index first, then owner, then name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryColumn2 extends SortableColumn<RepositoryRow2>
{
    final GitHubProvider provider;

    RepositoryColumn2(final GitHubProvider provider, final String name)
    {
        super(name);
        this.provider = provider;
    }

    @Override
    protected void renderCell(@NotNull final RepositoryRow2 row, @NotNull final OutputSink sink)
    {
        final RepoDetails info = row.getRepository().getInfo();
        sink.write(info.getOwner() + "/", TextStyle.SECONDARY);
        sink.write(info.getName());
    }

    @Override
    public int compareRepositories(@NotNull final RepositoryRow2 left, @NotNull final RepositoryRow2 right, final boolean descending)
    {
        // Row index decides first, so rows with different indexes never reach the owner or name
        // comparison. Example: indexes 0 and 1 order by index alone, while equal indexes with
        // owners a and b order by owner. The descending flag is applied at whichever step decides.
        int result = IntCompare.compare(left.getRowIndex(), right.getRowIndex());
        if (result != 0)
        {
            return IntCompare.applyOrder(result, descending);
        }
        final RepoDetails leadInfo = left.getRepository().getInfo();
        final RepoDetails trailInfo = right.getRepository().getInfo();
        result = IntCompare.compare(leadInfo.getOwner(), trailInfo.getOwner());
        if (result != 0)
        {
            return IntCompare.applyOrder(result, descending);
        }
        result = IntCompare.compare(leadInfo.getName(), trailInfo.getName());
        return IntCompare.applyOrder(result, descending);
    }
}
