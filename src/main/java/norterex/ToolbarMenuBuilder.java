package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the menu of a window's main toolbar: the windows to switch to, then the customizing of the toolbar; an entry
 * only where the window has the action.
 */
final class ToolbarMenuBuilder {
    private ToolbarMenuBuilder() {
    }

    @NotNull
    static MenuModel build(@NotNull ButtonProvider actions) {
        MenuModel menu = new MenuModel("Toolbar");
        MenuContext menuContext = new MenuContext();
        for (ActionId id : List.of(Commands.SHOW_MAIN_WINDOW, Commands.SHOW_REVIEW_WINDOW, Commands.LOG)) {
            addAction(menu, id, actions, menuContext);
        }
        menu.addSeparator();
        addAction(menu, Commands.CUSTOMIZE_TOOLBAR, actions, menuContext);
        return menu;
    }

    private static void addAction(@NotNull MenuModel menu, @NotNull ActionId id, @NotNull ButtonProvider actions, @NotNull MenuContext menuContext) {
        CheckableAction action = actions.getButton(id);
        if (action != null) {
            menu.addLabeledAction(id, action.getTitle() != null ? action.getTitle() : Labels.fromId(id), menuContext);
        }
    }
}
