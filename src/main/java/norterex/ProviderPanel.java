package norterex;

/**
 * A panel a hosting provider shows for a repository.
 */
public interface ProviderPanel {
}
