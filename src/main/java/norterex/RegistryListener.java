package norterex;

import java.util.function.Consumer;

/**
 * Told the models a registry updated, as a list.
 */
public interface RegistryListener extends Consumer<Object> {
}
