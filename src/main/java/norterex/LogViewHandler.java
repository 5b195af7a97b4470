package norterex;

/**
 * The Log window whose log the refresh action loads again.
 */
interface LogViewHandler {
  void loadLog();
}
