package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the application's windows show, as the windows read it.
 */
public interface DisplayStateView {
	@NotNull
	KeyBindings getKeyBindings();
}
