package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the actions that switch a window's perspective, reset or save it, and show its views, each by name.
 */
interface PerspectiveManager {
    @NotNull
    CheckableAction createPerspectiveAction(@NotNull String name);

    @NotNull
    CheckableAction createResetAction();

    @NotNull
    CheckableAction createSaveAction();

    @NotNull
    CheckableAction createViewAction(@NotNull String name);
}
