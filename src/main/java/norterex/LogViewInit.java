package norterex;

/**
 * The working copy helper of a Log window opened for one file or directory: the window stays on the working
 * copy it was opened for.
 */
enum LogViewInit implements WorkingCopyHelper {
  DEFAULT
}
