package norterex;

/**
 * The options the application opens repositories with.
 */
public interface RepoOptions {
}
