package norterex;

/**
 * The layout of a repository whose git directory exists on disk.
 */
public final class DirectoryLayout implements RepositoryLayout {
  public static final DirectoryLayout INSTANCE = new DirectoryLayout();

  private DirectoryLayout() {
  }

  @Override
  public boolean isConfigurable() {
    return true;
  }
}
