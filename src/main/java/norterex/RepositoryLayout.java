package norterex;

/**
 * How a repository lays out its files: {@link DirectoryLayout} where its git directory exists on disk, else DEFAULT.
 */
public interface RepositoryLayout {
  RepositoryLayout DEFAULT = new RepositoryLayout() {
  };
}
