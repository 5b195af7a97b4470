package norterex;

/**
 * Opens files from a Log window.
 */
interface FileOpener {
}
