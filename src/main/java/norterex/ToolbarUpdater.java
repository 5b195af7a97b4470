package norterex;

/**
 * Brings a window's toolbar up to date with what the window shows.
 */
interface ToolbarUpdater {
  void update();
}
