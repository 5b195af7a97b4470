package norterex;

/**
 * The configuration files a repository's window has opened before.
 */
interface ConfigFileHistory {
}
