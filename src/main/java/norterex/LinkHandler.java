package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the links that the user clicks in messages.
 */
public class LinkHandler {
	public static final LinkHandler DEFAULT = new LinkHandler();

	public void open(@NotNull String url) {
		BrowserLauncher.open(url);
	}
}
