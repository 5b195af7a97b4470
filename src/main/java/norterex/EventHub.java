package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands the events of a Log window on to its listeners, in the order they were added; a null event clears what they show.
 */
public final class EventHub {
	private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull Consumer<Object> listener) {
		listeners.add(listener);
	}

	public void post(@Nullable Object event) {
		for (Consumer<Object> listener : listeners) {
			listener.accept(event);
		}
	}
}
