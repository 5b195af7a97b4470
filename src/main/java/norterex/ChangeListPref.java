package norterex;

/**
 * The preference a Log window's change lists are kept in.
 */
interface ChangeListPref {
}
