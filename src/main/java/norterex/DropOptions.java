package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu that offers the actions for a dropped or selected item.
 */
public interface DropOptions {
	void add(@NotNull CheckableAction action);

	void addSeparator();
}
