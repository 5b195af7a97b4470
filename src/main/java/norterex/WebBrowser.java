package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

public final class WebBrowser {
	private WebBrowser() {
	}

	/**
	 * Opens the address in the system's web browser.
	 */
	public static boolean open(@NotNull String url) {
		return Program.launch(url);
	}
}
