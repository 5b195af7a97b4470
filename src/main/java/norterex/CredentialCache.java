package norterex;

/**
 * The credentials remembered for a repository while it is open.
 */
public interface CredentialCache {
}
