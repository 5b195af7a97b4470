package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells the status of the repository a selected element belongs to, as its last refresh found it.
 */
@FunctionalInterface
interface SelectionResolver extends RepositoryTabsModel {
    @Nullable
    RepoStatus resolve(@NotNull RepositoryElement element);
}
