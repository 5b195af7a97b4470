package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the commits a filter run keeps, in the order of the view.
 */
public interface FilterOutput {
	void accept(@NotNull GraphNode node);
}
