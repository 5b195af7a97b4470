package norterex;

/**
 * Makes the services a repository service context offers.
 */
public interface ServiceFactory {
}
