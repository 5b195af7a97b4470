package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The listeners a panel registers with the Log window's graph, collected so they can be removed together.
 */
final class ListenerBag {
	private final List<Object> listeners = new ArrayList<>();

	void add(@NotNull Object listener) {
		this.listeners.add(listener);
	}

}
