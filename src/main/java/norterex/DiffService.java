package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the changes of a repository in the diff tool: the comparison of the target, or all changes against HEAD
 * where the target is null.
 */
public interface DiffService {
    void showDiff(@NotNull RepositoryNode repository, @Nullable CompareTarget target);
}
