package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a Log panel's display is gone, so work queued for the panel is dropped then.
 */
public final class DisplayHelper implements Scheduler {
	@NotNull
	private final Display display;

	public DisplayHelper(@NotNull Display display) {
		this.display = display;
	}

	@Override
	public boolean isDisposed() {
		return display.isDisposed();
	}
}
