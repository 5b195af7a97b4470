package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The index entries a status scan has handled, each as a file or as a folder.
 */
public final class ProcessedEntries {
    private final Set<String> processed;

    /**
     * Sized for the entries of the index.
     */
    public ProcessedEntries(@NotNull Collection<UrlFactory> entries) {
        processed = new HashSet<>(entries.size() * 2);
    }

    public boolean contains(@NotNull IndexEntry entry, boolean subtree) {
        return processed.contains(key(entry, subtree));
    }

    public void add(@NotNull IndexEntry entry, boolean subtree) {
        processed.add(key(entry, subtree));
    }

    @NotNull
    private static String key(@NotNull IndexEntry entry, boolean subtree) {
        return (subtree ? "d:" : "f:") + Check.notNull(entry.getPath()).getPath();
    }
}
