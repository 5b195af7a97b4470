package norterex;

/**
 * The configuration a repository action is made with.
 */
public interface ActionConfig {
}
