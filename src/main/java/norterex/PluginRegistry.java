package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The extensions registered with the application.
 */
public interface PluginRegistry {
    /**
     * The actions the extensions add to the windows.
     */
    @NotNull
    List<CheckableAction> getActions();
}
