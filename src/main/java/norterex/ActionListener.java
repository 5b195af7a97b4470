package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the items of actions to a menu each time before it is shown.
 */
public interface ActionListener {
	void fill(@NotNull PopupTarget menu);
}
