/*
 * Hands a URL to the program the operating system associates with it, through SWT's
 * Program.launch. A failure is logged as an error; it is not thrown.
 */
package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

public final class BrowserLauncher {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.browser");

	private BrowserLauncher() {
	}

	/**
	 * Opens the URL in the user's web browser.
	 */
	public static void open(@NotNull String url) {
		// Program.launch returns false when it cannot start a program; the caller gets no signal
		// of that.
		if (!Program.launch(url)) {
			LOG.error("Failed to open the web browser for " + url);
		}
	}
}
