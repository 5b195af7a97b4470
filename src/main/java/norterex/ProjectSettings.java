package norterex;

/**
 * The settings a view keeps under its name in the project storage.
 */
public interface ProjectSettings {
    /**
     * Lets go of the settings once the view is closed.
     */
    void close();
}
