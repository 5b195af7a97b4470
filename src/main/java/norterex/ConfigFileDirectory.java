package norterex;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * The directory of a repository's configuration files; it registers the actions on them.
 */
interface ConfigFileDirectory {
    void registerActions(@NotNull BiConsumer<ActionId, CheckableAction> registry, @NotNull ButtonProvider actions);
}
