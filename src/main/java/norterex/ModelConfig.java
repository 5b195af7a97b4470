package norterex;

/**
 * What an entry of the repositories list shows.
 */
public interface ModelConfig {
}
