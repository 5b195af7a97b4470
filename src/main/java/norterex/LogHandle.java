package norterex;

/**
 * The log a window's git commands are written to, while the window is open.
 */
interface LogHandle {
  void dispose();
}
