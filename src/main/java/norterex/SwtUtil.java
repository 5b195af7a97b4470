package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SwtUtil {
	private SwtUtil() {
	}

	/**
	 * Runs the work in the control's UI thread later, unless the control has been disposed by then.
	 */
	static void asyncExec(@NotNull Runnable work, @NotNull Control control) {
		if (control.isDisposed()) {
			return;
		}
		control.getDisplay().asyncExec(() -> {
			if (!control.isDisposed()) {
				work.run();
			}
		});
	}
}
