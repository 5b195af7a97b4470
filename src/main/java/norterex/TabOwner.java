package norterex;

/**
 * A panel of the Log window that shows a toolbar of its own.
 */
interface TabOwner {
}
