package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the selected files by their index, working tree and flag states.
 */
public final class FilterFactory {
    private final FilterResult result;

    private FilterFactory(@NotNull FilterResult result) {
        this.result = result;
    }

    /**
     * The selected files the matcher accepts (rejects, if it is inverted).
     */
    @NotNull
    public static FilterFactory filter(@NotNull Selection selection, @NotNull StatusMatcher matcher) {
        final List<IndexEntry> entries = new ArrayList<>();
        for (IndexEntry entry : (List<IndexEntry>) selection.getEntries()) {
            if (matcher.matches(entry.getStatus(), entry.getWorktreeState(), entry.getFlagState()) != matcher.isInverted()) {
                entries.add(entry);
            }
        }
        return new FilterFactory(new FilterResult(entries));
    }

    @NotNull
    public FilterResult getResult() {
        return result;
    }
}
