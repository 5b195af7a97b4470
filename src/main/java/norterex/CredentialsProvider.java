package norterex;

/**
 * Provides the credentials the application's git commands authenticate with.
 */
public interface CredentialsProvider {
}
