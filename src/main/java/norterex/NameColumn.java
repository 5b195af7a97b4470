/*
 * Text column showing the name of each row's entry reference. getText casts, so every row must be
 * a RepositoryRow.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NameColumn extends TextColumn {
    final AzureProvider owner;

    NameColumn(AzureProvider owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String getName(@NotNull RepositoryRow row) {
        return row.getEntry().getRef().getName();
    }

    @Override
    public String getText(@NotNull Object row) {
        return getName((RepositoryRow) row);
    }
}
