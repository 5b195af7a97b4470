package norterex;

import org.eclipse.swt.widgets.Decorations;
import org.jetbrains.annotations.NotNull;

/**
 * A window whose menu bar gets the Tools menu: it puts the entries of its menu groups into the
 * registry.
 */
public interface ToolsMenuSource {
	void collectTools(@NotNull MenuRegistry registry);

	@NotNull
	Decorations getWindow();
}
