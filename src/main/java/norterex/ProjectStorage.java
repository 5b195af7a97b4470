package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Where the project keeps the settings of its views, each under the view's name.
 */
public interface ProjectStorage {
    @NotNull
    ProjectSettings getSettings(@NotNull String name);

    /**
     * The directory the settings are kept in.
     */
    @NotNull
    Path getLocation();
}
