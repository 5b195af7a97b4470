package norterex;

import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;

/**
 * The status matchers windows use.
 */
final class StatusMatchers {
    private static final StatusMatcher DEFAULT = new IndexFilter(EnumSet.complementOf(EnumSet.of(IndexState.UNCHANGED)),
            EnumSet.of(WorktreeState.MODIFIED, WorktreeState.MISSING, WorktreeState.UNVERSIONED, WorktreeState.RENAMED, WorktreeState.UNMERGED, WorktreeState.TYPE_CHANGED),
            null, false, false);

    private StatusMatchers() {
    }

    /**
     * Matches the files that are changed in the index or in the working tree, or not versioned yet.
     */
    @NotNull
    static StatusMatcher getDefault() {
        return DEFAULT;
    }
}
