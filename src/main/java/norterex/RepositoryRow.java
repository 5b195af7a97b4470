/*
 * Table row wrapping one repository entry with an index. The URL and path come from the entry, and
 * the index is the first sort key in RepositoryColumn.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryRow implements RowModel {
    private final RepoEntry entry;
    private final int index;

    RepositoryRow(@NotNull RepoEntry entry, int index) {
        this.entry = entry;
        this.index = index;
    }

    @Override
    public @NotNull GitUrl getUrl() {
        return this.entry.getUrl();
    }

    @Override
    public @NotNull String getPath() {
        return this.entry.getPath();
    }

    public RepoEntry getEntry() {
        return this.entry;
    }

    public int getIndex() {
        return this.index;
    }
}
