package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The selected files that passed a status filter.
 */
public class FilterResult {
    private final List<IndexEntry> entries;

    FilterResult(@NotNull List<IndexEntry> entries) {
        this.entries = entries;
    }

    @NotNull
    public List<IndexEntry> getEntries() {
        return entries;
    }
}
