package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The actions a control runs for key strokes pressed in it; a key stroke with an action is not handled further.
 */
public final class KeyInputMap {
	private final Map<KeyStroke, Runnable> actions = new HashMap<>();

	KeyInputMap(@NotNull Control control) {
		control.addListener(SWT.KeyDown, event -> {
			final Runnable action = actions.get(KeyStroke.of(event));
			if (action != null) {
				event.doit = false;
				action.run();
			}
		});
	}

	void put(@NotNull KeyStroke keyStroke, @NotNull Runnable action) {
		actions.put(keyStroke, action);
	}
}
