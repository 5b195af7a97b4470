/*
 * Table row that wraps a RepositoryEntry together with an index. Host and full name come from the
 * entry, and the index is the first sort key in RepositoryColumn2.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryRow2 implements RowView
{
    private final RepositoryEntry repository;
    /**
     * Set once at construction. It is shared by all rows built from one list.
     */
    private final int rowIndex;


    RepositoryRow2(@NotNull final RepositoryEntry repository, final int rowIndex)
    {
        this.repository = repository;
        this.rowIndex = rowIndex;
    }

    @Override
    @NotNull
    public GitUrl getHost()
    {
        return repository.getHost();
    }

    @Override
    @NotNull
    public String getFullName()
    {
        return repository.getFullName();
    }

    public RepositoryEntry getRepository()
    {
        return repository;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }
}
