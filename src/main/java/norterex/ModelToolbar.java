package norterex;

/**
 * The toolbar of a panel in the Log window, made for it by the window's {@link ModelFormatter}.
 */
interface ModelToolbar extends PopupHandler {
}
