package norterex;

/**
 * The status of a file as the views show it.
 */
public enum FileStatus {
  MODIFIED
}
