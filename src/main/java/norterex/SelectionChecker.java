package norterex;

/**
 * The file selection of a Log window that its selection actions work on.
 */
interface SelectionChecker {
}
