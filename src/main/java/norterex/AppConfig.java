package norterex;

/**
 * The program's configuration.
 */
public interface AppConfig {
}
