package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the changes of a repository's selected files: in the window's Changes view compared to the target, or in
 * a window of their own where the target is null.
 */
interface DiffService {
    void showDiff(@NotNull RepositoryNode repository, @Nullable CompareTarget target);
}
