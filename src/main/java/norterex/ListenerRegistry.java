package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Listeners told, in the order they were added, when their source fires.
 */
public final class ListenerRegistry {
	public interface Listener {
		void changed(@NotNull Object source);
	}

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull Listener listener) {
		listeners.add(listener);
	}

	public void fire(@NotNull Object source) {
		for (Listener listener : listeners) {
			listener.changed(source);
		}
	}
}
