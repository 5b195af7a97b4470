/*
 * Text column that shows the repository name taken from the row's RepoDetails.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NameColumn2 extends TextColumn<RepositoryRow2>
{
    final GitHubProvider provider;

    NameColumn2(final GitHubProvider provider, final String name)
    {
        super(name);
        this.provider = provider;
    }

    @Override
    public String getText(@NotNull final RepositoryRow2 row)
    {
        return row.getRepository().getInfo().getName();
    }
}
