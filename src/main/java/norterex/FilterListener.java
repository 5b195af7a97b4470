package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the text typed into the Log's graph table to find a commit changes; empty when cleared.
 */
public interface FilterListener {
	void filterChanged(@NotNull String text);
}
