package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the user changes the selected rows of a file list.
 */
public interface SelectionHandler {
	void selectionChanged(@NotNull List selection);
}
