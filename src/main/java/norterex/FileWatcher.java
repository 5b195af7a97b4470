package norterex;

/**
 * Watches the files selected in a Log window.
 */
interface FileWatcher {
}
