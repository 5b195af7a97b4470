package norterex;

/**
 * What a Log window shows the history of: the whole repository, a sub-directory or one file.
 */
public enum ViewMode {
  REPOSITORY,
  DIRECTORY,
  FILE
}
