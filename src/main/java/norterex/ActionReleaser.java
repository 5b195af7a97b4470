package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Releases what an action holds once its window is closed.
 */
public interface ActionReleaser {
    void release(@NotNull CheckableAction action);
}
