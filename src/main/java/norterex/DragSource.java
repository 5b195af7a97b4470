package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells what dragging an element of a view drags; null where the element can't be dragged.
 */
public interface DragSource {
	@Nullable
	List getDragged(@NotNull Object element);
}
