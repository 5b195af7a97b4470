package norterex;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parts of a working tree a status scan covers: directories, relative to the root, each with how far below it
 * the scan goes. Paths are compared ignoring case where the repository does (core.ignorecase).
 */
public final class ScanRanges {
    private final Map<String, PathState> ranges = new LinkedHashMap<>();
    private final boolean ignoreCase;

    public ScanRanges(@NotNull Map<UrlFactory, PathState> directories, boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
        for (Map.Entry<UrlFactory, PathState> range : directories.entrySet()) {
            ranges.put(key(range.getKey()), range.getValue());
        }
    }

    /**
     * How far the scan goes below the directory: its own range, else with exact false what a range above gives it
     * (everything below a recursive range; the directory alone in a flat range of its parent); null where no range
     * covers it.
     */
    @Nullable
    public PathState getState(@NotNull UrlFactory path, boolean exact) {
        final PathState own = ranges.get(key(path));
        if (own != null || exact || path.isRoot()) {
            return own;
        }
        final UrlFactory parent = path.getParentDirectory();
        final PathState parentState = ranges.get(key(parent));
        if (parentState == PathState.FLAT) {
            return PathState.NONE;
        }
        for (UrlFactory ancestor = parent; ancestor != null; ancestor = ancestor.getParent()) {
            if (ranges.get(key(ancestor)) == PathState.RECURSIVE) {
                return PathState.RECURSIVE;
            }
        }
        return null;
    }

    /**
     * Whether the scan reports the path: a range of its own or a recursive range above it; with asEntry also a
     * file or folder directly in a flat range.
     */
    public boolean isInRange(@NotNull UrlFactory path, boolean asEntry) {
        final PathState state = getState(path, false);
        return state != null && (asEntry || state != PathState.NONE || ranges.containsKey(key(path)));
    }

    /**
     * Whether a range lies at or below the path, so that the scan has to pass through it.
     */
    public boolean intersects(@NotNull UrlFactory path) {
        final String prefix = key(path);
        for (String range : ranges.keySet()) {
            if (prefix.isEmpty() || range.equals(prefix) || range.startsWith(prefix + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether these ranges cover all of other's at least as far.
     */
    public boolean containsAll(@NotNull ScanRanges other) {
        for (Map.Entry<String, PathState> range : other.ranges.entrySet()) {
            final PathState state = getState(UrlFactory.of(range.getKey()), false);
            if (state == null || state.compareTo(range.getValue()) < 0) {
                return false;
            }
        }
        return true;
    }

    @NotNull
    private String key(@NotNull UrlFactory path) {
        return ignoreCase ? path.getPath().toLowerCase(Locale.ROOT) : path.getPath();
    }

    @Override
    public String toString() {
        return ranges.toString();
    }
}
