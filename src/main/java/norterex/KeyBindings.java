package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The actions the windows bind keys to, by their ids.
 */
public final class KeyBindings {
    private final Map<ActionId, CheckableAction> actions = new HashMap<>();

    public void register(@NotNull CheckableAction action) {
        ActionId id = action.getId();
        if (id != null) {
            this.actions.put(id, action);
        }
    }
}
