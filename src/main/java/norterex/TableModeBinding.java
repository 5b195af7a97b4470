package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the project window's table in the mode of the layout it was opened with, for as long as the window lives.
 */
final class TableModeBinding {
    @NotNull
    private final TableMode mode;

    TableModeBinding(@NotNull TableMode mode) {
        this.mode = mode;
    }
}
