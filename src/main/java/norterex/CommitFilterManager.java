package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the commits of a Log window by the files selected there.
 */
interface CommitFilterManager {
    /**
     * Shows only the commits that change one of the paths, relative to the working tree; all commits where empty.
     */
    void setPathFilter(@NotNull List<String> paths);
}
