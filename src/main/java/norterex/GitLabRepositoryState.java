package norterex;

/**
 * A GitLab project whose merge-request comments are shown.
 */
public class GitLabRepositoryState extends RemoteRef {
}
