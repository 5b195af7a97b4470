package norterex;

/**
 * Passes the events of the project window's panels on to the window, its refresher and the application.
 */
interface EventBridge {
}
