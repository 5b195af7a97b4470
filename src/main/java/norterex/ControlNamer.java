package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Names controls, so that styles and tests can find them.
 */
public final class ControlNamer {
	public static final String KEY = "norterex.name";

	private ControlNamer() {
	}

	public static void setName(@NotNull String name, @NotNull Control control) {
		control.setData(KEY, name);
	}
}
