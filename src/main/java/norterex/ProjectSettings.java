package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings a view keeps under its name in the project storage.
 */
public interface ProjectSettings {
    /**
     * The name the settings are kept under in the project storage.
     */
    @NotNull
    String getName();

    /**
     * Lets go of the settings once the view is closed.
     */
    void close();
}
