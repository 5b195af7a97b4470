package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the application's window, which all its other windows belong to.
 */
public interface WindowProvider {
    @NotNull
    AppWindow getWindow();
}
