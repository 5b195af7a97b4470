package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sets up a popup's toolbar and context menu.
 */
public interface PopupHandler {
	void install(@NotNull Popup popup);
}
