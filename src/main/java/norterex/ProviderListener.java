package norterex;

import java.util.function.Consumer;

/**
 * Told when a hosting provider's state changes; gets the provider or its event.
 */
public interface ProviderListener extends Consumer<Object> {
	default void notifyChanged(Object source) {
		accept(source);
	}
}
