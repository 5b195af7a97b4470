package norterex;

/**
 * The configuration files a repository's window has opened before.
 */
public interface ConfigFileHistory {
}
