package norterex;

/**
 * The keys of a window's tab actions.
 */
final class TabActionKeys {
    // The main window registers its tab menu on every platform.
    public static final boolean HAS_TAB_MENU = true;
    public static final ActionId SHOW_TAB_MENU = Commands.TAB_MENU;
    public static final ActionId NEXT_TAB = Commands.NEXT_TAB;
    public static final ActionId PREVIOUS_TAB = Commands.PREVIOUS_TAB;
    public static final ActionId CLOSE_TAB = new ActionId("closeTab");

    private TabActionKeys() {
    }
}
