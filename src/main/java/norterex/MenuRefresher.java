package norterex;

/**
 * Rebuilds a window's menus, once the tools they offer or what the window has loaded changed.
 */
interface MenuRefresher extends ChangeListPref, ToolBarFactory {
}
