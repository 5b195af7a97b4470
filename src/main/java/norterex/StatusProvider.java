package norterex;

/**
 * Supplies the status of the application's repositories.
 */
public interface StatusProvider {
}
