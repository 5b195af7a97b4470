package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the window's actions compare the selected files: the comparison the Changes view does not show, while the
 * view is visible.
 */
final class CompareHelper implements DiffContext {
    @NotNull
    private final Supplier compareTarget;

    CompareHelper(@NotNull Supplier compareTarget) {
        this.compareTarget = compareTarget;
    }

    /**
     * The comparison to show, or null where the changes are to show in a window of their own.
     */
    @Nullable
    public CompareTarget getTarget() {
        return (CompareTarget)this.compareTarget.get();
    }
}
