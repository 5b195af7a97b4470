package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the Log window's listeners that the shown repository's changes are to be taken anew; while active, the
 * window follows the working tree.
 */
final class LogChangeNotifier implements LifecycleEvents {
	private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();
	private final boolean active;

	LogChangeNotifier(@NotNull Settings settings, boolean active) {
		this.active = active;
	}

	@Override
	public void addListener(@NotNull Consumer<Object> listener) {
		this.listeners.add(listener);
	}

	@Override
	public boolean isActive() {
		return this.active;
	}

	/**
	 * Lets the listeners take the changes anew, for example after another repository was shown.
	 */
	public void reset() {
		for (Consumer<Object> listener : this.listeners) {
			listener.accept(this);
		}
	}
}
