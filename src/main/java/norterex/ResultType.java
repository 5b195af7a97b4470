/*
 * Lists the statuses a directory scan can give. Each one carries a label that getLabel returns,
 * equal to the constant's name in lower case.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The status a scan gives a directory.
 */
public enum ResultType {
    NORMAL("normal"),
    TRACKED("tracked"),
    UNTRACKED("untracked"),
    IGNORED("ignored"),
    SKIPPED("skipped");

    @NotNull
    private final String label;

    ResultType(@NotNull String label) {
        this.label = label;
    }

    @NotNull
    public String getLabel() {
        return label;
    }
}
