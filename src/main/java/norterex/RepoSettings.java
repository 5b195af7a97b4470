package norterex;

/**
 * The settings a repository is opened and worked with.
 */
public interface RepoSettings extends OpenOptions {
  RepoSettings DEFAULT = GitConfig.DEFAULT;
}
