package norterex;

/**
 * How the user chose items in a view: the primary way (double-click, Enter) or the secondary one (with a modifier).
 */
enum SelectionEvent {
    PRIMARY, SECONDARY
}
