package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Makes the menu of a control.
 */
public interface MenuCreator {
	@NotNull
	Menu create(@NotNull Control parent);
}
