package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Listeners told in the order they were added.
 */
public class ListenerList extends Listeners {
	public void add(@NotNull Consumer<Object> listener) {
		addListener(listener);
	}
}
