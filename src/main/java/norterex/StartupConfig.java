/*
 * Records a pending open request: the location to open, an optional target commit, and the
 * repository context to start in.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StartupConfig {

    final ModelLocation location;
    final CommitId target;
    final RepositoryContext mode;

    protected StartupConfig(@NotNull ModelLocation location, @Nullable CommitId target, @NotNull RepositoryContext mode) {
        this.location = location;
        this.target = target;
        this.mode = mode;
    }

}
