package norterex;

/**
 * Finds the extensions a repository service context offers.
 */
public interface ExtensionResolver {
}
