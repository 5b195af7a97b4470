package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a Log window's menu action and puts its buttons into a toolbar.
 */
interface MenuProvider {
    @NotNull
    CheckableAction getMenuAction();

    void fillToolbar(@NotNull ToolbarModel toolbar, @NotNull ButtonProvider actions);
}
