package norterex;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Decides what a drop on a view's element does: target is what was dragged, text whether it came as text.
 */
public interface DropHandler {
	boolean canDrop(DropElement element, Object target, boolean text, DropTargetEvent event);

	void drop(DropElement element, Object target, Point position, boolean text, DropTargetEvent event);
}
