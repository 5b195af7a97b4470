package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Registers a window's actions beyond its own: their key bindings and the actions of the plugins.
 */
final class ExtensionActions {
    private ExtensionActions() {
    }

    static void registerKeyBindings(@NotNull ActionMap registry, @NotNull KeyBindings keyBindings) {
        for (CheckableAction action : registry.getActions()) {
            keyBindings.register(action);
        }
    }

    static void registerPlugins(@NotNull ActionMap registry, @NotNull AppCache scope, @NotNull PluginRegistry plugins) {
        for (CheckableAction action : plugins.getActions()) {
            ActionId id = action.getId();
            if (id != null) {
                registry.put(id, action, scope);
            } else {
                registry.addUnbound(action);
            }
        }
    }
}
