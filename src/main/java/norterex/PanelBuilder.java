package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the panels of a Log window; they show the window's actions.
 */
interface PanelBuilder {
    @NotNull
    CheckableAction getTogglePanelAction();

    void installActions(@NotNull ButtonProvider actions);

    void reload();
}
