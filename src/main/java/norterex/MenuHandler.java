package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Fills the context menu of a file list for the selected rows; an empty menu is not shown.
 */
public interface MenuHandler {
	void fillMenu(@NotNull Menu menu, @NotNull List selection);
}
