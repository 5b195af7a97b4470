package norterex;

/**
 * The settings of the repository open in a window.
 */
public interface RepositorySettings {
}
