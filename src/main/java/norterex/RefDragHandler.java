package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the dragging of refs in the Log: the window and settings the drop commands run with.
 */
class RefDragHandler {
	final WindowContext windowContext;
	final ConfigFactory settings;

	RefDragHandler() {
		this(new WindowContext(new ProgressMonitor()), ConfigFactory.getDefault());
	}

	RefDragHandler(@NotNull WindowContext windowContext, @NotNull ConfigFactory settings) {
		this.windowContext = windowContext;
		this.settings = settings;
	}
}
