package norterex;

/**
 * An element of a repository as the windows show it: the repository itself or one of its branches, tags or files.
 */
public interface RepositoryElement {
}
