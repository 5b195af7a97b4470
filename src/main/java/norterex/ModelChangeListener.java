package norterex;

import java.util.function.Consumer;

/**
 * Told with the changed value (the model, or its new ref set) when a Log graph model changes.
 */
@FunctionalInterface
public interface ModelChangeListener extends Consumer<Object> {
}
