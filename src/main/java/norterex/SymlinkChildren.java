package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A tracked folder the walk of a working tree has finished, with the names it found in it, for reporting the
 * Git-LFS pointer files below it.
 */
public final class SymlinkChildren {
    @NotNull
    final IndexEntry node;
    @NotNull
    final Set<String> excludedPaths;
    boolean handled;

    public SymlinkChildren(@NotNull IndexEntry node, @NotNull Set<String> excludedPaths) {
        this.node = node;
        this.excludedPaths = excludedPaths;
    }
}
