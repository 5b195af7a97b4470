/*
 * Holds the root, time and attribute flag of a status scan and uses them only to describe the scan
 * in its toString.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Describes a status scan: the working tree it walked, when, and whether it read the tree's attributes.
 */
public final class StatusInfo {
    @NotNull
    private final Path root;
    private final long timestamp;
    private final boolean attributesSupported;

    private StatusInfo(@NotNull Path root, long timestamp, boolean attributesSupported) {
        this.root = root;
        this.timestamp = timestamp;
        this.attributesSupported = attributesSupported;
    }

    /**
     * Of the arguments it receives, only root, timestamp and attributesSupported are kept; the
     * ignore filter and the cache are not stored.
     */
    @NotNull
    public static StatusInfo create(@NotNull Path root, @NotNull IgnoreFilter ignoreFilter, long timestamp, boolean attributesSupported,
                                    @NotNull WorkTreeCache cache) {
        return new StatusInfo(root, timestamp, attributesSupported);
    }

    @Override
    public String toString() {
        // A root of /repo with timestamp 1000 and attributes read reads "/repo at 1000 (attributes
        // read)".
        return root + " at " + timestamp + (attributesSupported ? " (attributes read)" : "");
    }
}
