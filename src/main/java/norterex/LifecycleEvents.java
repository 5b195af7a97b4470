package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The events of a window's life; while they are active, the window offers its full set of actions.
 */
interface LifecycleEvents {
    void addListener(@NotNull Consumer<Object> listener);

    boolean isActive();
    /**
     * Lets the listeners take the window's changes anew.
     */
    void reset();
}
