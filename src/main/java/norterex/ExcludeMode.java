package norterex;

/**
 * How the lines of a pattern file are read.
 */
public enum ExcludeMode {
  /**
   * As gitignore patterns: a path that a pattern matches is excluded, unless a later pattern starting with "!"
   * takes it back.
   */
  EXCLUDE
}
