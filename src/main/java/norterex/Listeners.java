/*
 * Holds consumers in a copy-on-write list and passes one value to each in the order added; add and
 * fireChanged only forward to addListener and fire.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Listeners that are told when the view options change.
 */
public class Listeners {
	/**
	 * Copy-on-write lets a listener register another during fire without an exception; the new one
	 * is not run in that pass.
	 */
	private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull Consumer<Object> listener) {
		listeners.add(listener);
	}

	public void add(@NotNull Consumer<Object> listener) {
		addListener(listener);
	}

	public void fireChanged(Object source) {
		fire(source);
	}

	public void fire(Object given) {
		for (Consumer<Object> listener : listeners) {
			listener.accept(given);
		}
	}
}
