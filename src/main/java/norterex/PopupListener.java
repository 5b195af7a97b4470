package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a popup's menu each time before it is shown.
 */
public interface PopupListener {
	void fill(@NotNull PopupTarget target);
}
