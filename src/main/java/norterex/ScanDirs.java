package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Directories of a working tree, relative to its root, each with how far a status scan covers it.
 */
public final class ScanDirs {
    private final Map<UrlFactory, PathState> directories = new LinkedHashMap<>();

    /**
     * Sets how far the scan covers the directory; a directory already held keeps the wider of both.
     */
    public void put(@NotNull UrlFactory directory, @NotNull PathState state) {
        directories.merge(directory, state, (known, added) -> known.compareTo(added) >= 0 ? known : added);
    }

    @NotNull
    public Map<UrlFactory, PathState> getDirectories() {
        return Collections.unmodifiableMap(directories);
    }

    @NotNull
    public Set<UrlFactory> getKeys() {
        return Collections.unmodifiableSet(directories.keySet());
    }

    @Nullable
    public PathState get(@NotNull UrlFactory directory) {
        return directories.get(directory);
    }

    @Override
    public String toString() {
        return directories.toString();
    }
}
