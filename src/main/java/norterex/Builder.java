package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the actions of a selection, in order, with separators between groups.
 */
public interface Builder {
	void add(@NotNull CheckableAction action);

	void addSeparator();
}
