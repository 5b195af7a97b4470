package norterex;

/**
 * The extensions registered with the application.
 */
public interface PluginRegistry {
}
