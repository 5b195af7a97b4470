package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Labels of the repository table: a repository's label followed by the branch it is on.
 */
final class LabelFormatter {
    private LabelFormatter() {
    }

    @NotNull
    static String format(@NotNull String label, @Nullable String branch) {
        return branch == null || branch.isEmpty() ? label : label + " [" + branch + "]";
    }
}
