package norterex;

/**
 * The program's configuration as the application keeps it cached for its windows.
 */
public interface ConfigCache {
}
