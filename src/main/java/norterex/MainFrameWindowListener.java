package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Ends the program once its last window is gone.
 */
public final class MainFrameWindowListener implements WindowListener {
	@NotNull
	private final WindowProvider app;

	public MainFrameWindowListener(@NotNull WindowOpener opener, @NotNull WindowProvider app) {
		this.app = app;
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onDispose() {
		if (app.getWindow().getWindows().isEmpty()) {
			Environment.prepareExit();
		}
	}
}
