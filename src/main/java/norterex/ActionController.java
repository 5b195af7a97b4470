package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes a Log window's actions and the handler that fills its popups with them.
 */
interface ActionController {
    void bind(@NotNull ButtonProvider actions, @NotNull PopupHandler popupHandler);
}
