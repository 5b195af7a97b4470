package norterex;

/**
 * How a repository lays out its files: {@link DirectoryLayout} where its git directory exists on disk, else DEFAULT.
 */
public interface RepositoryLayout {
  RepositoryLayout DEFAULT = new RepositoryLayout() {
  };

  /**
   * Whether the repository has a configuration file of its own to edit.
   */
  default boolean isConfigurable() {
    return false;
  }
}
