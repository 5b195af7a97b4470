package norterex;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Runs work on the UI thread.
 */
public final class UiThread {
	private UiThread() {
	}

	/**
	 * Runs the runnable on the UI thread later, unless its owner is a widget disposed by then.
	 */
	public static void runLater(@NotNull Runnable runnable, @NotNull Object owner) {
		Environment.invokeLater(() -> {
			if (!(owner instanceof Widget) || !((Widget) owner).isDisposed()) {
				runnable.run();
			}
		});
	}
}
