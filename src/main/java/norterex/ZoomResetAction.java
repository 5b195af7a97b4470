package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the window back its default font.
 */
public final class ZoomResetAction extends ZoomAction {
	public ZoomResetAction(@NotNull ParentWindow host, @NotNull ServiceContext mainContext) {
		super(host, mainContext, "Reset Zoom", 0);
	}
}
