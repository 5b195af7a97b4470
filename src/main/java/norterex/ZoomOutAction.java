package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the font of the window a point smaller.
 */
public final class ZoomOutAction extends ZoomAction {
	public ZoomOutAction(@NotNull ParentWindow host, @NotNull ServiceContext mainContext) {
		super(host, mainContext, "Zoom Out", -1);
	}
}
