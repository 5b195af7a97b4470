package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a notice shows.
 */
public enum Placement {
	/**
	 * In the bottom right corner of the window it belongs to, or else of the screen.
	 */
	DEFAULT;

	private static final int MARGIN = 16;

	void place(@NotNull Shell shell, @Nullable Shell owner) {
		final Rectangle area = owner != null && !owner.isDisposed() ? owner.getBounds() : shell.getDisplay().getPrimaryMonitor().getClientArea();
		final Point size = shell.getSize();
		shell.setLocation(area.x + Math.max(0, area.width - size.x - MARGIN), area.y + Math.max(0, area.height - size.y - MARGIN));
	}
}
