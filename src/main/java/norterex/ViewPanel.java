package norterex;

/**
 * A panel of a Log window's view, with the buttons of its actions.
 */
interface ViewPanel {
}
