package norterex;

/**
 * Switches the repositories a window shows to another workspace.
 */
interface WorkspaceSwitcher {
}
