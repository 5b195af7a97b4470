package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds actions to key strokes of a control.
 */
public final class KeyBinder {
	private KeyBinder() {
	}

	public static void bind(@NotNull Runnable action, @NotNull KeyStroke keyStroke, @NotNull KeyInputMap inputMap) {
		inputMap.put(keyStroke, action);
	}
}
