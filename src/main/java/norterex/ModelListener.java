/*
 * Callbacks Model sends to observers, always outside its lock. Every notifying change to the
 * registry, selection or model ends with onLocationsChanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ModelListener {

    void onLocationsChanged(@NotNull Model model);

    void onModelAdded(@NotNull ModelManager wtModel, @NotNull Model location);

    void onModelRemoved(@NotNull ModelManager wtModel, @NotNull Model location);

    void onModelActivated(@NotNull ModelManager wtModel, @NotNull Model location);

    void onModelUpdated(@NotNull ModelManager model, @NotNull Model location);

    void onModelReplaced(@NotNull ModelManager model, @NotNull Model location);

}
