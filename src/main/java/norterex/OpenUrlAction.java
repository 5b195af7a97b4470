package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a page of the hosting service in the web browser.
 */
public class OpenUrlAction extends CheckableAction {
	private final String url;

	public OpenUrlAction(@NotNull String url) {
		super("Open in Browser");
		this.url = url;
	}

	@Override
	protected void onToggle() {
		BrowserLauncher.open(url);
	}
}
