package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the project window's table shows the repositories: as a flat list, or as a tree under their groups.
 */
public enum TableMode {
    FLAT,
    TREE;

    @NotNull
    static TableMode of(@NotNull String name) {
        for (TableMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return FLAT;
    }
}
