package norterex;

/**
 * The session the application keeps with its repositories.
 */
public interface RepoSession {
}
