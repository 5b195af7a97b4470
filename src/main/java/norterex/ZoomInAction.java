package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the font of the window a point larger.
 */
public final class ZoomInAction extends ZoomAction {
	public ZoomInAction(@NotNull ParentWindow host, @NotNull ServiceContext mainContext) {
		super(host, mainContext, "Zoom In", 1);
	}
}
