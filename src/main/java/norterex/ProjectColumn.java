/*
 * Text column showing the name of the project of each row's entry reference. getText casts, so
 * every row must be a RepositoryRow.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ProjectColumn extends TextColumn {
    final AzureProvider owner;

    ProjectColumn(AzureProvider owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String getProject(@NotNull RepositoryRow row) {
        return row.getEntry().getRef().getProject().getName();
    }

    @Override
    public String getText(@NotNull Object row) {
        return getProject((RepositoryRow) row);
    }
}
